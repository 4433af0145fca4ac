/*
 * Shows a form for setting a price alarm on one product and sends it through
 * AddPriceAlarmRepository. newInstance stores the AddAlarmData in the arguments bundle and keeps
 * the callback in mView. onCreateView reads that data back, builds the repository with mView,
 * binds the data to the layout and wires up the listeners. The save button runs
 * checkFieldsAndRequestService, which checks the alarm price against the current price. It then
 * either marks the price field with an error or passes the fields to the repository, whose
 * callback reports progress and outcome. Cancel, or a tap on constraintLayout, closes the form
 * through the activity's back handling.
 */
package com.velvania.shopper.app_modules.alarm

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.R
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions
import com.velvania.shopper.app_modules.base.LocalizedFragment
import com.velvania.shopper.databinding.FragmentAddPriceAlarmBinding
import com.velvania.shopper.model.data.AddAlarmData
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.preparePriceText
import com.velvania.shopper.util.toBooleanVelvaNia
import timber.log.Timber

class AddPriceAlarmFragment : LocalizedFragment() {

    /**
     * Created in onCreateView from mView, so it exists only once the view has been built.
     */
    private lateinit var addPriceAlarmPresenter: AddPriceAlarmRepository
    /**
     * Replaced by the bundle's copy in onCreateView. Validation and the request read prices and
     * day from this object, not from the edit fields directly.
     */
    private var data = AddAlarmData()
    private lateinit var binding: FragmentAddPriceAlarmBinding
    /**
     * Set by newInstance; a fragment that the system recreates takes its activity, the product
     * detail that opened it, in onAttach.
     */
    private lateinit var mView: AddPriceAlarmCallback
    /**
     * cancel and focusView are reset at the start of every validation and record whether it failed
     * and which field should take focus.
     */
    private var cancel  = false
    private var focusView: View?=null

    /**
     * alarm fiyatı şimdiki fiyattan küçük değilse ya da 0 ise hata mesajı, değilse servise istek
     * */
    private fun checkFieldsAndRequestService() {
        cancel = false
        focusView = null

        // Clears errors from an earlier attempt so a field that is now valid no longer shows one.
        binding.alarmPriceEdit.error = null
        binding.alarmDayEdit.error = null

        Timber.i("alarm fiyatı -> ${data.alarmPrice} şimdiki fiyat -> ${data.currentPrice} alarm günü -> ${data.alarmDay}")

        // The alarm price must be strictly below the current price and not zero: with a current
        // price of 100, both 100 and 0 are rejected while 80 passes.
        if (data.alarmPrice>= data.currentPrice || data.alarmPrice == 0.toDouble()){
            cancel = true
            focusView = binding.alarmPriceEdit
            binding.alarmPriceEdit.error = getString(R.string.add_price_alarm_price_error_message)
        }

        if (cancel){
            focusView?.requestFocus()
        }else{
            // Progress and the result reach the user through mView's callbacks, not through this
            // fragment.
            addPriceAlarmPresenter.addPriceAlarm(
                data.productId,
                data.alarmDay,
                data.vatIncluded,
                data.currency,
                data.currentPrice,
                data.alarmPrice)
        }
        Timber.i("price alarm değerleri  : ${data.toString()}")
        // Sent on every save click, whether or not validation passed, always with true as the last
        // argument.
        InsiderAnalyticFunctions.priceAlertButtonClick(data.productId, data.alarmDay.toDouble(), data.alarmPrice,true)
    }

     private fun inputListener() {
         // Each watcher shows the matching clear button only while its field holds non-blank text,
         // so a field holding only spaces keeps the button hidden.
         binding.alarmPriceEdit.addTextChangedListener(object : TextWatcher {
             override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
             }

             override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                 if (binding.alarmPriceEdit.text.toString().trim().isEmpty()){
                     binding.alarmPriceEditClear.visibility = View.GONE
                 }else{
                     binding.alarmPriceEditClear.visibility = View.VISIBLE
                 }
             }
             override fun afterTextChanged(s: Editable?) {
             }
         })
         binding.alarmDayEdit.addTextChangedListener(object : TextWatcher {
             override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
             }

             override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                 if (binding.alarmDayEdit.text.toString().trim().isEmpty()){
                     binding.alarmDayEditClear.visibility = View.GONE
                 }else{
                     binding.alarmDayEditClear.visibility = View.VISIBLE
                 }
             }
             override fun afterTextChanged(s: Editable?) {
             }
         })
    }

    private fun setListener() {
        binding.buttonSaveAlarm.setOnClickListener {
            checkFieldsAndRequestService()
        }
        // A tap on this layout and the cancel button both hide the keyboard first and then close
        // the form through the activity's back handling.
        binding.constraintLayout.setOnClickListener {
                Tool.hideKeyboard(activity)
                activity?.onBackPressed()
        }
        binding.buttonCancelAlarm.setOnClickListener {
                Tool.hideKeyboard(activity)
                activity?.onBackPressed()
        }
        binding.alarmPriceEditClear.setOnClickListener {
            binding.alarmPriceEdit.text?.clear()
            binding.alarmPriceEditClear.visibility = View.GONE
        }
        binding.alarmDayEditClear.setOnClickListener {
            binding.alarmDayEdit.text?.clear()
            binding.alarmDayEditClear.visibility = View.GONE
        }
    }

    private fun setViews() {
        // vatIncluded is a string that toBooleanVelvaNia turns into a boolean, which picks the
        // included or excluded label.
        val vatIncludedText = getString(if(data.vatIncluded.toBooleanVelvaNia())R.string.alarm_vat_included else R.string.alarm_vat_excluded)
        val currency = data.currency.uppercase()

        // RTL languages put the VAT label first, then the currency and price on a new line.
        // Otherwise the text reads price, uppercased currency, then the VAT label in brackets; a
        // currency of "try", for example, shows as TRY.
        if (CustomerValues.isCurrentLanguageRTL()) {
            binding.currentPriceEdit.text =
                    "(${vatIncludedText}) \n $currency" + data.currentPrice.preparePriceText( "",false, binding.currentPriceEdit.context)
        } else {
            binding.currentPriceEdit.text = "${data.currentPrice.preparePriceText( "",false, binding.currentPriceEdit.context)}$currency ($vatIncludedText)"
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!::mView.isInitialized && context is AddPriceAlarmCallback) mView = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_price_alarm, container, false)
        // The cast throws if the arguments lack an AddAlarmData under "data", so the fragment must
        // be built through newInstance.
        data =  arguments?.getSerializable("data") as AddAlarmData
        addPriceAlarmPresenter = AddPriceAlarmRepository(mView)
        // data has to be assigned before this binding and setViews, because both read it.
        binding.data = data
        setViews()
        setListener()
        inputListener()
        return binding.root
    }

    /**
     * data modelini alarm sayfasında göstermek için gereklidir
     *
     * mView viewPagerda bu alarm kurma fragmentına geçildiğinde bir sonraki sayfaya geçileceğine
     * ya da başarılı olduğuna dair viewpagera bilgi vermek için gerekli interface
     * */
    companion object {
        fun newInstance(data: AddAlarmData, mView: AddPriceAlarmCallback): AddPriceAlarmFragment {
            val fragment = AddPriceAlarmFragment()
            val args = Bundle()
            args.apply {
                putSerializable("data",data)
            }
            fragment.arguments = args
            // The callback cannot travel in the Bundle, so it is kept in a field of the new
            // fragment instead.
            fragment.mView = mView
            return fragment
        }
    }

}
