/*
 * Base of the activities that show one page under a plain action bar (content page, orders,
 * product comment). activity_simple_action_bar_layout holds the bar (back button, title and an
 * optional text button on the right), the content layout that subclasses fill through
 * setChildView or setChildBindingView, and a loader over it. Rx subscriptions collect in one
 * CompositeDisposable cleared in onDestroy; activityRunning is true between onStart and onStop.
 */
package com.velvania.shopper.app_modules.base

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.velvania.shopper.CustomerValues
import com.velvania.shopper.R
import com.velvania.shopper.databinding.ActivitySimpleActionBarLayoutBinding
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.LocaleHelper

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class SimpleActionBarBaseActivity : AppCompatActivity() {

    lateinit var binding: ActivitySimpleActionBarLayoutBinding

    var activityRunning = false
    protected var isFirstWork = true

    private val compositeDisposable = CompositeDisposable()

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, CustomerValues.appLanguage))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_simple_action_bar_layout)
        supportActionBar?.hide()
        binding.actionBar.setBackgroundColor(ColorsAndBackgrounds.actionBarColor)
        binding.actionBarTitle.setTextColor(ColorsAndBackgrounds.actionBarButtonColor)
        binding.actionBarRightText.setTextColor(ColorsAndBackgrounds.actionBarButtonColor)
        binding.actionBarBack.setColorFilter(ColorsAndBackgrounds.actionBarButtonColor)
    }

    override fun onStart() {
        super.onStart()
        activityRunning = true
    }

    override fun onStop() {
        super.onStop()
        activityRunning = false
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    fun setChildView(@LayoutRes layout: Int) {
        layoutInflater.inflate(layout, binding.contentLayout, true)
    }

    fun setChildBindingView(view: View) {
        binding.contentLayout.addView(view)
    }

    fun setCustomActionBar(title: String, showBackButton: Boolean) {
        binding.actionBarTitle.text = title
        binding.actionBarBack.visibility = if (showBackButton) View.VISIBLE else View.GONE
        binding.actionBarBack.setOnClickListener { onBackPressed() }
    }

    fun setCustomActionBarRightText(text: String, action: () -> Unit) {
        binding.actionBarRightText.text = text
        binding.actionBarRightText.visibility = View.VISIBLE
        binding.actionBarRightText.setOnClickListener { action() }
    }

    fun showLoading() {
        binding.loading.visibility = View.VISIBLE
    }

    fun hideLoading() {
        binding.loading.visibility = View.GONE
    }

    fun addToComposite(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }
}
