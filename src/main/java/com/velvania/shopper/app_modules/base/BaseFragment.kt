/*
 * Supplies a shared base for the app's fragments: it inflates a common frame with a toolbar, a
 * loading state and a content container, and subclasses insert their own view into that container
 * through setChildFragmentView. Loading and content visibility come from LiveData on a
 * fragment-scoped BaseFragmentViewModel bound to the layout, while a SharedViewModel is taken from
 * the activity. Navigation helpers either start activities directly or publish RxBus events for
 * other screens to act on. Link parsing is delegated to MobileLinkParsePresenter, which receives
 * this fragment as its callback. Rx subscriptions collect in one CompositeDisposable that is
 * cleared in onDestroy, and subclasses hook in by overriding loginStatusChanged,
 * reloadIfNeedAfterComingFromPauseState and onBackPressed.
 */
package com.velvania.shopper.app_modules.base

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.CallSuper
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.snackbar.Snackbar
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.R
import com.velvania.shopper.SharedViewModel
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.api.callback.ApiErrorCallback
import com.velvania.shopper.api.model.ErrorCodes
import com.velvania.shopper.app_modules.link.MobileLinkParseCallback
import com.velvania.shopper.app_modules.link.MobileLinkParsePresenter
import com.velvania.shopper.app_modules.location_based_shipping.SelectDeliveryAddressAreaFragment
import com.velvania.shopper.app_modules.login_logout.LoginActivity
import com.velvania.shopper.app_modules.order.NewGetOrderActivity
import com.velvania.shopper.app_modules.product_detail.ProductDetailActivity
import com.velvania.shopper.app_modules.webview.WebViewFragment
import com.velvania.shopper.databinding.FragmentBaseBinding
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.TypeItem
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.MyAnimationHelper
import com.velvania.shopper.util.Toolkt
import com.velvania.shopper.util.addFragment
import com.velvania.shopper.util.isPdf
import com.velvania.shopper.util.urlWithUserLoginSafety

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

open class BaseFragment : LocalizedFragment(), MobileLinkParseCallback, ApiErrorCallback {

    /**
     * Set to true in onStart and to false in onPause; onResume does not change it.
     */
    var isRunning: Boolean = false
    @JvmName("running") fun isRunning() = isRunning

    /**
     * Records whether a login was active at the last pause, so that onResume knows whether to
     * offer a reload.
     */
    private var pauseStateTriggered: Boolean = false

    /**
     * Assigned in onAttach; reading it before the fragment is attached throws because it is
     * lateinit.
     */
    lateinit var mContext: Context
    lateinit var baseModel: BaseFragmentViewModel

    /**
     * Nulled in onDestroyView, so every use goes through safe calls and becomes a no-op once the
     * view is gone.
     */
    private var baseBinding: FragmentBaseBinding? = null
    /**
     * Counts taps on the device ID area across calls, and resets only after reaching five.
     */
    private var clickCount = 0

    /**
     * Cleared rather than disposed in onDestroy, so the container stays usable.
     */
    private val compositeDisposable = CompositeDisposable()
    protected var isFirstWork = true
    @JvmName("firstWork") protected fun isFirstWork() = isFirstWork
    @JvmName("firstWork") protected fun setFirstWork(value: Boolean) { isFirstWork = value }

    /***             MobileLink            */
    protected var mobileLinkParser: MobileLinkParsePresenter? = null
    @JvmName("linkParser") protected fun getMobileLinkParser() = mobileLinkParser
    lateinit var sharedModel: SharedViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so each fragment gets its own loading state.
        baseModel = ViewModelProvider(this).get(BaseFragmentViewModel::class.java)
        // Scoped to the activity, so every fragment in the same activity shares this instance.
        sharedModel = ViewModelProvider(this.requireActivity())
                .get(SharedViewModel::class.java)

        Timber.i("baseModel : $baseModel")

        // Must come after the models are created, because the presenter's callbacks such as
        // linkParserLoading use baseModel.
        mobileLinkParser = MobileLinkParsePresenter(this, this.requireContext())
    }

    @CallSuper
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The inflated frame is kept in baseBinding for setChildFragmentView.
        baseBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_base, container, false)
        baseBinding?.model = baseModel
        // Lets the bound LiveData update the layout only while this fragment's view is in an active
        // lifecycle state.
        baseBinding?.lifecycleOwner = viewLifecycleOwner

        setViews()
        setListeners()

        // The base returns null; a subclass calls super, builds its own view and returns the
        // result of setChildFragmentView, which is the frame root holding that view.
        return null
    }

    /// ------------------------- Life Cycle -----------------------------

    override fun onStart() {
        super.onStart()
        isRunning = true
    }

    override fun onResume() {
        super.onResume()

        if (pauseStateTriggered) {
            pauseStateTriggered = false
            // A reload runs only when a login was active at pause time and the fragment is visible
            // on return.
            if (isVisible) {
                reloadIfNeedAfterComingFromPauseState()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        isRunning = false

        // If no login was active, the next onResume skips the reload.
        pauseStateTriggered = CustomerValues.isLogin()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.e("onDestroyView: BaseFragment")

        baseBinding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.e("onDestroy: BaseFragment")

        compositeDisposable.clear()

        mobileLinkParser = null
    }

    /// ------------------------ Actions ------------------------------

    protected open fun onBackPressed() {
        // Handle the back button event
        activity?.onBackPressed()
    }

    /**
     * login durumu değiştiğinde propertyleri tekrar yüklemek için
     */
    protected open fun loginStatusChanged(isLogin: Boolean, requestCode: Int) {
        Timber.i("loginStatusChanged, state: $isLogin, code: $requestCode")
    }

    protected open fun reloadIfNeedAfterComingFromPauseState() {
        Timber.d("reloadIfNeedAfterComingFromPauseState()")
    }

    fun goOrders() {
        context?.let {
            val i = Intent(it, NewGetOrderActivity::class.java)
            it.startActivity(i)
        }
    }

    fun goCart() {
        // Only publishes an event; whoever listens for it switches the bottom navigation to the
        // basket item.
        RxBus.publish(Events.UpdateBottomNavigationSelection(R.id.basket))
    }

    /**
     * The default value is read when the call is made, so sharedModel must already be set by
     * onCreate.
     */
    fun goLogin(loginRequestCode: Int = sharedModel.loginRequestCode) {
        context?.let {
            val i = Intent(it, LoginActivity::class.java)
            i.putExtra("request_code", loginRequestCode)
            it.startActivity(i)

            activity?.overridePendingTransition(R.anim.bottom_up, R.anim.nothing)
        }
    }

    fun showLoading() {
        // hideContent hides the content behind the loader, while showLoadingWithVisibleContent
        // toggles only the loader.
        baseModel.hideContent.postValue(true)
        baseModel.loading.postValue(true)
    }

    fun showLoadingWithVisibleContent() {
        baseModel.loading.postValue(true)
    }

    fun hideLoading() {
        // After 200 ms both flags are cleared; hideContent is posted only if it is not already
        // false, which also covers a null value that was never set.
        Handler().postDelayed({
            if (baseModel.hideContent.value != false) {
                baseModel.hideContent.postValue(false)
            }
            baseModel.loading.postValue(false)
        }, 200)
    }

    fun openProductDetail(item: ProductItem) {
        AnalyticsFunctions.productClick(
                AnalyticsFunctions.ProductClickAnalyticData(
                        product = item
                )
        )

        Timber.i("Ürün detay açılacak.")
        context?.let {
            val ıntent = ProductDetailActivity.intentData(
                    it,
                    item.id,
                    PreviousPage.inApp
            )
            // ProductDetailActivity.intentData may return null, and in that case nothing is
            // opened.
            if (ıntent != null) {
                it.startActivity(ıntent)
            }
        }
    }

    override fun openWebview(url: String) {
        try {

            // URLs on the app's host open inside the app, PDFs through Toolkt.openPdf and all
            // others in a WebViewFragment; any other URL opens in a Custom Tab.
            if (isAppHostUrl(url)) {

                if (isPdf(url)) {
                    context?.let { it1 -> Toolkt.openPdf(url, it1) }
                } else {
                    RxBus.publish(Events.NavigateToFragment(WebViewFragment.newInstance(url)))
                }

            } else {
                val builder = CustomTabsIntent.Builder()

                builder.setToolbarColor(ContextCompat.getColor(requireContext(), R.color.app_main_color))
                builder.setShowTitle(true)
                val customTabsIntent = builder.build()

                customTabsIntent.launchUrl(requireContext(), Uri.parse(urlWithUserLoginSafety(url)))
            }

        } catch (e: Exception) {
            // Failures such as requireContext on a detached fragment are logged here and do not
            // propagate.
            Timber.e(e, "openWebView açılamaz.")
        }
    }

    private fun isAppHostUrl(url: String): Boolean {
        val configuredHost = getString(R.string.app_host)
        val appHost = (Uri.parse(configuredHost).host ?: configuredHost)
                .trimEnd('/')
                .replace("www.", "")
        // An empty configured host would make the suffix test match any host ending in ".", so it
        // counts as no match.
        if (appHost.isEmpty()) return false
        val host = Uri.parse(url).host ?: return false
        return host.equals(appHost, ignoreCase = true) ||
                host.endsWith(".$appHost", ignoreCase = true)
    }

    fun startTypeArrParse(items: List<TypeItem>, previousPage: String, productListHeader: String = "") {
        // Does nothing once onDestroy has nulled the parser.
        mobileLinkParser?.typeAndTypeIdParser(items, previousPage, productListHeader, false)
    }

    @CallSuper
    override fun onErrorWithCode(code: ErrorCodes) {
        when (code) {
            ErrorCodes.CRE007 -> {
                Timber.e("SelectDeliveryAddressAreaFragment açılacak.")
                val activity: FragmentActivity? = this.activity
                activity?.supportFragmentManager?.let {
                    it.addFragment(
                            SelectDeliveryAddressAreaFragment.newInstance(),
                            "SelectDeliveryAddressAreaFragment"
                    )
                }
            }
            else -> {
                Timber.e("errorCode: $code")
            }
        }
    }

    override fun linkParserLoading(isLoading: Boolean) {
        // Drives only the loader; content visibility is left as it is.
        baseModel.loading.postValue(isLoading)
    }

    protected fun setChildFragmentView(view: View): View? {
        baseBinding?.contentBase?.addView(view)
        return baseBinding?.root
    }

    @JvmName("setChildFragmentViewOf") protected fun View.setChildFragmentView() = this@BaseFragment.setChildFragmentView(this)

    /********** Setup ***********/

    private fun setViews() {
        baseBinding?.toolBarBase?.setBackgroundColor(ColorsAndBackgrounds.actionBarColor)
        baseBinding?.headerTextViewBase?.setTextColor(ColorsAndBackgrounds.actionBarButtonColor)

        baseBinding?.backButtonBase?.iconTint = ColorStateList.valueOf(ColorsAndBackgrounds.actionBarButtonColor)
    }

    private fun setListeners() {
        baseBinding?.backButtonBase?.setOnClickListener { onBackPressed() }
    }

    /************* Layout Ops ***************/

    fun openToDeviceID() {
        // Each call replaces the listener. On the fifth tap the snackbar shows and the counter
        // restarts, so taps ten and fifteen show it again.
        baseBinding?.openToDeviceID?.setOnClickListener {
            clickCount++
            if (clickCount >= 5) {
                showCopySnackbar(it)
                clickCount = 0
            }
        }
    }

    private fun showCopySnackbar(view: View) {
        // The snackbar displays the device ID, and its action copies that same value to the
        // clipboard.
        val snackbar = Snackbar.make(view, CustomerValues.deviceId, Snackbar.LENGTH_LONG)
        snackbar.setAction(getString(R.string.copy_item)) {
            val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(getString(R.string.copy_item), CustomerValues.deviceId)

            clipboard.setPrimaryClip(clip)
        }
        snackbar.show()
    }

    protected fun setTitle(title: String) {

        if (baseBinding?.toolBarBase != null) {
            baseBinding?.toolBarBase?.visibility = View.VISIBLE
        }

        baseBinding?.toolBarBase?.requestLayout()

        baseBinding?.headerTextViewBase?.text = title

        // Text size is set only for these languages; others keep the size from the layout.
        if (CustomerValues.appLanguage == "ka") {
            baseBinding?.headerTextViewBase?.textSize = 11f
        }

        if (CustomerValues.appLanguage == "fr" || CustomerValues.appLanguage == "de") {
            baseBinding?.headerTextViewBase?.textSize = 12f
        }
    }

    protected fun setActionBarHelperButton(text: String, action: () -> Unit) {
        baseBinding?.actionBarHelperButton?.let {
            it.visibility = View.VISIBLE
            it.setTextColor(ColorsAndBackgrounds.actionBarButtonColor)
            it.text = text

            // These checks are exclusive, so each language gets at most one size: 8 for ru and ka,
            // 10 for az, mn, fr and de, and 11 for en and uz.
            if (CustomerValues.appLanguage == "ru" || CustomerValues.appLanguage == "ka") {
                it.textSize = 8.0f
            }

            if (CustomerValues.appLanguage == "az" || CustomerValues.appLanguage == "mn" || CustomerValues.appLanguage == "fr" || CustomerValues.appLanguage == "de") {
                it.textSize = 10.0f
            }

            if (CustomerValues.appLanguage == "en" || CustomerValues.appLanguage == "uz") {
                it.textSize = 11.0f
            }

            it.setOnClickListener {
                action()
            }
        }
    }

    protected fun showPageUpButton(theButton: ImageView?) {
        // Fades in from fully transparent to 0.7; setListener(null) drops any listener left on
        // this view's animator by an earlier animation.
        theButton?.alpha = 0f
        theButton?.visibility = View.VISIBLE
        theButton?.animate()
                ?.alpha(0.7F)
                ?.setDuration(MyAnimationHelper.mShortAnimationDuration)
                ?.setListener(null)
    }

    protected fun hidePageUpButton(theButton: ImageView?) {
        // Hides the button at once, with no animation, and keeps its layout space.
        theButton?.visibility = View.INVISIBLE
    }

    /************ Observe and Subscribe ************/

    fun Disposable.addToComposite() {
        // Declared as a member extension, so it can be used only inside this class or its
        // subclasses, where it ties the subscription to this fragment's lifetime.
        compositeDisposable.add(this)
    }

    @JvmName("addDisposable") fun addToComposite(d: Disposable) = d.addToComposite()

    protected fun rxErrorHandler(error: Throwable) {
        Timber.e(error)
    }

    protected fun subscribeToLoginStatusChange() {
        // Each call adds another subscription, so calling it twice runs loginStatusChanged twice
        // per event. Events are delivered on the main thread until onDestroy.
        compositeDisposable.add(
                RxBus.listen(Events.LoginStatusChanged::class.java)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { data ->
                            Timber.i("subscribeToLoginStatusChange : ${data.login}, code: ${data.requestCode}")

                            loginStatusChanged(data.login, data.requestCode)
                        }
        )
    }
}
