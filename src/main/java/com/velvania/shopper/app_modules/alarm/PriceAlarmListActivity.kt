/*
 * The alarm list screen: shows AlarmVM's alarms of the type given in the "alarmType" extra, with
 * a delete button on each row, the load error with a retry button, and opens a row's product.
 */
package com.velvania.shopper.app_modules.alarm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.velvania.shopper.R
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.app_modules.alarm.AlarmContract.AlarmEffect
import com.velvania.shopper.app_modules.alarm.AlarmContract.AlarmEvent
import com.velvania.shopper.app_modules.product_detail.ProductDetailActivity
import com.velvania.shopper.databinding.ActivityPriceAlarmListBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Hilt injects this screen, which lets the by viewModels() delegate below build the Hilt view
 * model.
 */
@AndroidEntryPoint(ComponentActivity::class)
class PriceAlarmListActivity : Hilt_PriceAlarmListActivity() {

    /**
     * Scoped to the activity, so the list and its loading state survive a rotation without a new
     * load.
     */
    private val viewModel: AlarmVM by viewModels()
    private lateinit var binding: ActivityPriceAlarmListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_price_alarm_list)
        // Row taps become events; the view model decides whether a delete or an opening follows.
        val adapter = AlarmListAdapter(
            onDelete = { viewModel.onEvent(AlarmEvent.DeleteAlarm(it.alarmId)) },
            onOpen = { viewModel.onEvent(AlarmEvent.GoToProductDetail(it.id)) }
        )
        binding.alarmRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.alarmRecyclerView.adapter = adapter
        binding.retryButton.setOnClickListener { viewModel.onEvent(AlarmEvent.Retry) }

        // repeatOnLifecycle stops both collectors at onStop and restarts them at onStart, so no
        // view is touched while the screen is hidden. On restart the state flow gives its latest
        // value again.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each collect never returns, so state and effects need their own child coroutines
                // to run side by side.
                launch {
                    viewModel.state.collect { state ->
                        adapter.submit(state.alarms)
                        // Example: a state with isLoaded false and errorRes null keeps the
                        // spinner. Loaded data or an error hides it.
                        binding.progressBar.visibility = if (state.isLoaded || state.errorRes != null) View.GONE else View.VISIBLE
                        binding.errorContainer.visibility = if (state.errorRes != null) View.VISIBLE else View.GONE
                        // The error text is only written when there is an error. With no error the
                        // old text stays but its container is gone.
                        state.errorRes?.let { binding.errorText.setText(it) }
                    }
                }
                launch {
                    // Effects are only collected while the screen is started, so an effect sent
                    // while it is stopped waits until collection resumes.
                    viewModel.effect.collect { effect ->
                        when (effect) {
                            is AlarmEffect.GoToProductDetail ->
                                ProductDetailActivity.intentData(this@PriceAlarmListActivity, effect.productId, PreviousPage.inApp)
                                    ?.let { startActivity(it) }
                            is AlarmEffect.ShowToastError ->
                                Toast.makeText(this@PriceAlarmListActivity, effect.messageRes, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The enum goes in as a Serializable extra under "alarmType", the key the screen is
         * started with.
         */
        fun newIntent(context: Context, alarmType: AlarmType): Intent =
            Intent(context, PriceAlarmListActivity::class.java).putExtra("alarmType", alarmType)
    }
}
