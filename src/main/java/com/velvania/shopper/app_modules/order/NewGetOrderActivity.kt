/*
 * Shows the customer's past orders in a list filtered by time range, and lets the customer open an
 * order's details or add its items to the cart again. setTimeFilter builds the range list and the
 * spinner. loadOrders then fetches the chosen range, can run a second archive request that appends
 * to the same orderList, and finally calls readyOrderList, which sorts, refreshes the adapter,
 * re-enables the spinner and hides loading. An order-status event on RxBus starts the same reload
 * and remembers the order id, so the refreshed order can be published again to the open detail
 * screen. Repeating an order sends one add-to-cart request per item and reports the result with a
 * snackbar or a toast.
 */
package com.velvania.shopper.app_modules.order

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.MainActivity
import com.velvania.shopper.R
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.analytic.screen
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.app_modules.base.SimpleActionBarBaseActivity
import com.velvania.shopper.app_modules.webview.WebViewFragment
import com.velvania.shopper.custom_views.TypeFace
import com.velvania.shopper.databinding.ActivityNewGetOrdersBinding
import com.velvania.shopper.databinding.EmptyOrdersBinding
import com.velvania.shopper.model.OrderDetailItem
import com.velvania.shopper.model.OrderItem
import com.velvania.shopper.model.Result
import com.velvania.shopper.model.response.AddToCardResponseItem
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import com.velvania.shopper.util.Share
import com.velvania.shopper.util.Toolkt
import com.velvania.shopper.util.addFragment
import com.velvania.shopper.util.fetchServiceWithErrorHandling
import com.velvania.shopper.util.getApiMessage
import com.velvania.shopper.util.withTypeFace

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class NewGetOrderActivity : SimpleActionBarBaseActivity() {

    /**
     * The adapter is built over this same list instance, so the loaders change it in place and
     * only notify the adapter; replacing the list would detach it from the adapter.
     */
    private val orderList = arrayListOf<OrderItem>()

    /**
     * Repeat-order callback: stores the order's items and sends each one as its own single-element
     * request, because addToCartService reads only the first element; a null orderDetails sends
     * nothing.
     */
    private val adapter =
        NewGetOrderAdapter(orderList) { orderItem ->
            repeatOrder = orderItem.orderDetails
            repeatOrder?.forEach {
                addToCartService(arrayListOf(it))
            }
        }

    private lateinit var childBinding: ActivityNewGetOrdersBinding
    /**
     * Items of the order most recently repeated; written and read only by the adapter callback.
     */
    private var repeatOrder: ArrayList<OrderDetailItem>? = null
    /**
     * Horizontal offset for sliding the filter panel, taken from linearCenter's width in onCreate;
     * goneWithAnimation moves the panel to +transition and visibleWithAnimation to -transition.
     */
    private var transition: Float = 0.0f
    /**
     * Id of the order whose status changed; the RxBus listener sets it and readyOrderList uses it
     * once, where blank means there is nothing to publish.
     */
    private var currentActiveOrderId: String = ""

    /**
     * Empties the shared list and redraws it, used on failed loads so orders from a previous range
     * do not stay on screen.
     */
    private fun clearOrders() {
        orderList.clear()
        adapter.notifyDataSetChanged()
    }

    /**
     * Slides the filter panel by transition while fading it to zero over 400 ms, then sets it GONE
     * at the end so the hidden panel no longer takes layout space or touches.
     */
    private fun goneWithAnimation() {
        childBinding.linearCenter.animate().translationX(transition).alpha(0.0f)
            .setDuration(400).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    childBinding.linearCenter.visibility = View.GONE
                }
            })
    }

    /**
     * One spinner entry; startTime and endTime are epoch seconds, and toString is used by the
     * filter log in setTimeFilter.
     */
    inner class TimeFilterData(val name: String, val startTime: Long, val endTime: Long) {
        override fun toString(): String {
            return "name : $name , startTime : $startTime , endTime : $endTime"
        }
    }

    /**
     * Servis aracılığı ile sipariş listesini çeker
     * @param startDate Siparişler arası farksal başlangıç tarihi
     * @param endDate Siparişler arası farksal son tarih
     * @param needFetchArchive gelen order listesi ile birleşecek archive listesinin çekilmesi gerekip gerekmediği
     * @param fetchingArchive şuan çekilen listenin archive olup olmadığı
     */
    private fun loadOrders(
        startDate: Long,
        endDate: Long,
        needFetchArchive: Boolean = false,
        fetchingArchive: Boolean = false
    ) {
        // The service name and the OrderStatusId set both depend on CustomerValues.isNewOrder, so
        // the two must change together.
        val serviceName = when {
            CustomerValues.isNewOrder -> "getOrders2"
            else -> "getOrders"
        }

        val params = Config.defaultParams.apply {
            when {
                CustomerValues.isNewOrder -> {
                    put("OrderStatusId", "2,3,4,5,6,7,8,9,10,11,12,13")
                }
                else -> {
                    put("OrderStatusId", "1,2,3,4,5,6,7,8,9")
                }
            }
            put("MobileOrderGetAllStatus", true)
            put("OrderDateTimeStart", startDate)
            put("FetchReturnStatus", true)
            put("OrderDateTimeEnd", endDate)
            // Only the archive pass carries this flag; the first pass asks for the live orders of
            // the same range.
            if(fetchingArchive)
                put("Archive","1")
        }

        // The archive pass uses a client with a custom timeout; the normal pass uses the default
        // one.
        val visibleService = if (fetchingArchive) VelvaniaService.onCustomTimeOut(24) else VelvaniaService.on()

        fetchServiceWithErrorHandling(
            visibleService.getOrders(params, serviceName)!!
        ) {
            when (it) {
                is Result.Success -> {
                    val data = it.data.data
                    Timber.i("Siparişler başarılı bir şekilde çekildi. Bu sorguda çekilen: ${data?.size ?: 0}, toplam: ${orderList.size} adet sipariş bulunuyor. ")
                    // A main pass replaces the list and an archive pass appends to it, so after
                    // both passes the list holds the live and the archived orders of the range.
                    if (!fetchingArchive)
                        orderList.clear()
                    if(data != null)
                        orderList.addAll(data)
                    // When needFetchArchive is true, a second call runs with needFetchArchive
                    // false and fetchingArchive true, so the chain stops after exactly one archive
                    // pass. Example: picking any entry except the first runs the main pass (clear,
                    // add), then the archive pass (add), then readyOrderList.
                    when (needFetchArchive) {
                        true -> {
                            loadOrders(startDate, endDate, false, true)
                            Timber.i("Arşiv siparişleri çekilecek.")
                        }
                        false -> {
                            Timber.i("Tüm siparişler çekildi ve listelenecek.")
                            readyOrderList()
                        }
                    }
                }
                is Result.Error -> {
                    // REQUEST_ERROR only re-enables the spinner and hides loading and skips
                    // readyOrderList, so no empty view is set and a pending currentActiveOrderId
                    // waits for the next load; other errors go through readyOrderList to show the
                    // empty state.
                    when (it.errorCode) {
                        "REQUEST_ERROR" -> {
                            Timber.e("siparişlerin yüklenmesi serivisi failure : ${it.message}")
                            childBinding.spinnerTime.isEnabled = true
                            if (fetchingArchive) adapter.notifyDataSetChanged() else clearOrders()
                            hideLoading()
                        }
                        else -> {
                            Timber.e("Siparişler çekilemedi. false : ${it.message}")
                            if (!fetchingArchive) clearOrders()
                            readyOrderList()
                        }
                    }
                }
            }
        }
    }

    /**
     * Sipariş listesini sıralayıp gösterir. Aktif bir sipariş id'si varsa güncel sipariş nesnesi
     * rx ile detay sayfasına gönderilir.
     */
    private fun readyOrderList() {
        // Sorting is skipped for zero or one order; ReadyOrderListComparator decides the order.
        when {
            orderList.size > 1 -> {
                orderList.sortWith(ReadyOrderListComparator())
            }
        }
        adapter.notifyDataSetChanged()
        // A new empty view is inflated on every call, using the RecyclerView's parent for layout
        // params without adding it there; the adapter shows it when the list is empty.
        adapter.setEmptyView(
            DataBindingUtil.inflate<EmptyOrdersBinding>(
                layoutInflater,
                R.layout.empty_orders,
                childBinding.recyclerviewOrders.parent as ViewGroup,
                false
            ).root
        )
        // Re-enables the spinner, which setTimeFilter and the spinner listener disable while a
        // load runs.
        childBinding.spinnerTime.isEnabled = true

        hideLoading()
        when {
            // The refreshed copy of the changed order is published so an open detail screen can
            // update. The id is cleared even when the order is not in the new range, so it is sent
            // at most once.
            currentActiveOrderId.isNotBlank() -> {
                orderList.find { orderItem -> orderItem.orderId == currentActiveOrderId }?.apply {
                    Timber.i("Servis sorgusundan dönen güncel order detay nesnesi rx ile detay sayfasına gönderiliyor...")
                    RxBus.publish(Events.OrderDataChanged(this))
                }
                currentActiveOrderId = ""
            }
        }

        when {
            // The ready analytics event fires only after this activity's first completed list
            // load.
            isFirstWork -> {
                isFirstWork = false
                FirebaseAnalytics.getInstance(this).logEvent("siparislerim_hazir", null)
            }
        }
    }

    /**
     * Reloads the list whenever an order status change is published on RxBus. The range comes from
     * the position the spinner saved in Share, while the archive flag comes from the spinner's
     * current selection, where position 0 skips the archive pass. Returns the Disposable so
     * onCreate can register it.
     */
    private fun rxOrderCanceled(): Disposable {
        return RxBus.listen(Events.OrderStatusChanged::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread()).subscribe { orderStatusChanged ->
                showLoading()
                // Stored before the reload so readyOrderList can publish the updated order.
                currentActiveOrderId = orderStatusChanged.orderId
                val position = childBinding.spinnerTime.selectedItemPosition
                loadOrders(
                    timeList[Share.getInt("position", 0)].startTime,
                    timeList[Share.getInt("position", 0)].endTime,
                    position != 0)
            }


    }

    private fun setListener() {
        // Opens either the configured web page or the native detail fragment for the tapped order.
        adapter.setOnItemClickListener { adapter, _, position ->
            (adapter.getItem(position) as OrderItem?)?.apply {
                when {
                    // When a detail URL template is set, the ${order_code} and ${customer_email}
                    // placeholders are replaced literally, and a null orderCode becomes empty
                    // text; for example, a template holding ${order_code} with code ABC gets ABC
                    // in its place.
                    InitConstants.orderDetailUrl.isNotEmpty() -> {
                        val formattedOrderDetailUrl = InitConstants.orderDetailUrl
                            .replace("\${order_code}", this.orderCode ?: "")
                            .replace("\${customer_email}", CustomerValues.customerEmail)
                        addFragment(
                            this@NewGetOrderActivity.supportFragmentManager,
                            WebViewFragment.newInstance(formattedOrderDetailUrl),
                            "WebViewFragment"
                        )
                    }
                    else -> {
                        addFragment(
                            this@NewGetOrderActivity.supportFragmentManager,
                            OrderDetailFragment.newInstance(this),
                            "OrderDetailFragment"
                        )
                    }
                }
            }
        }
        // Tapping linearStart closes the filter panel.
        childBinding.linearStart.setOnClickListener { goneWithAnimation() }
    }

    /**
     * Filter entries in spinner order; index 0 is the default range loaded by onCreate and the
     * only entry without the archive pass.
     */
    private val timeList = arrayListOf<TimeFilterData>()

    /**
     * Builds the filter ranges and connects the spinner; it must run before the first loadOrders,
     * which reads timeList[0].
     */
    private fun setTimeFilter() {
        // Stays disabled until the first load finishes; readyOrderList or the REQUEST_ERROR branch
        // turns it back on.
        childBinding.spinnerTime.isEnabled = false
        val now = Calendar.getInstance()
        // Relative range starts: us is 30 days back, three is six months back and sixMonth is one
        // year back, and all of them end at now.
        val us = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -30)
        }
        val three = Calendar.getInstance().apply {
            add(Calendar.MONTH, -6)
        }
        val sixMonth = Calendar.getInstance().apply {
            add(Calendar.YEAR, -1)
        }
        // Fixed year boundaries parsed with Toolkt.sdf in day.month.year form; each year entry
        // below runs from the start of that year to the start of the next one.
        val oCal = Calendar.getInstance().apply {
            time = Toolkt.sdf.parse("01.01.2024")
        }
        val oneCal = Calendar.getInstance().apply {
            time = Toolkt.sdf.parse("01.01.2023")
        }
        val twoCal = Calendar.getInstance().apply {
            time = Toolkt.sdf.parse("01.01.2022")
        }
        val threeCal = Calendar.getInstance().apply {
            time = Toolkt.sdf.parse("01.01.2021")
        }
        val fourCal = Calendar.getInstance().apply {
            time = Toolkt.sdf.parse("01.01.2020")
        }
        val fiveCal = Calendar.getInstance().apply {
            time = Toolkt.sdf.parse("01.01.2019")
        }
        val sixCal = Calendar.getInstance().apply {
            time = Toolkt.sdf.parse("01.01.2018")
        }
        val sevenCal = Calendar.getInstance().apply {
            time = Toolkt.sdf.parse("01.01.2017")
        }
        val eightCal = Calendar.getInstance().apply {
            time = Toolkt.sdf.parse("01.01.2016")
        }
        val nineCal = Calendar.getInstance().apply {
            time = Toolkt.sdf.parse("01.01.2015")
        }
        // Dividing milliseconds by 1000 gives epoch seconds, the unit sent as OrderDateTimeStart
        // and OrderDateTimeEnd; for example, the 30-day entry spans about 30 × 86,400 = 2,592,000
        // seconds.
        val now2 = now.timeInMillis / 1000
        val us2 = us.timeInMillis / 1000
        val three2 = three.timeInMillis / 1000
        val sixMonth2 = sixMonth.timeInMillis / 1000
        val oCal2 = oCal.timeInMillis / 1000
        val oneCal2 = oneCal.timeInMillis / 1000
        val twoCal2 = twoCal.timeInMillis / 1000
        val threeCal2 = threeCal.timeInMillis / 1000
        val fourCal2 = fourCal.timeInMillis / 1000
        val fiveCal2 = fiveCal.timeInMillis / 1000
        val sixCal2 = sixCal.timeInMillis / 1000
        val sevenCal2 = sevenCal.timeInMillis / 1000
        val eightCal2 = eightCal.timeInMillis / 1000
        val nineCal2 = nineCal.timeInMillis / 1000
        timeList.add(TimeFilterData(getString(R.string.order_thirty_days), us2, now2))
        timeList.add(TimeFilterData(getString(R.string.order_six_months), three2, now2))
        timeList.add(TimeFilterData(getString(R.string.lastOneYear), sixMonth2, now2))
        // A year entry is added only once the current time is past its start, so a device clock
        // set back drops those years; the four oldest entries are always added.
        if (now2 > oneCal2)
            timeList.add(TimeFilterData("2023", oneCal2, oCal2))
        if (now2 > twoCal2)
            timeList.add(TimeFilterData("2022", twoCal2, oneCal2))
        if (now2 > threeCal2)
            timeList.add(TimeFilterData("2021", threeCal2, twoCal2))
        if (now2 > fourCal2)
            timeList.add(TimeFilterData("2020", fourCal2, threeCal2))
        if (now2 > fiveCal2)
            timeList.add(TimeFilterData("2019", fiveCal2, fourCal2))

        timeList.add(TimeFilterData("2018", sixCal2, fiveCal2))
        timeList.add(TimeFilterData("2017", sevenCal2, sixCal2))
        timeList.add(TimeFilterData("2016", eightCal2, sevenCal2))
        timeList.add(TimeFilterData("2015", nineCal2, eightCal2))

        Timber.i("Filtre zamanları -> $timeList")

        // Spinner labels reuse the entry names with the medium typeface, so each label index
        // equals its timeList index.
        val filterNames = timeList.map { timeFilterData ->
            withTypeFace(timeFilterData.name, TypeFace.getMedium())
        }

        val timeAdapter = ArrayAdapter(
            this@NewGetOrderActivity,
            R.layout.item_order_time_item,
            filterNames
        )


        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        childBinding.spinnerTime.adapter = timeAdapter
        // Picking an entry reloads that range, with the archive pass for every entry except the
        // first. It also saves the position in Share for the RxBus reload and closes the filter
        // panel.
        childBinding.spinnerTime.setOnItemClickListener { _, _, position, _ ->
            showLoading()
            childBinding.spinnerTime.isEnabled = false
            loadOrders(
                timeList[position].startTime, timeList[position].endTime, position != 0)
            Share.put("position", position)
            goneWithAnimation()
        }
    }

    /**
     * Reverse of goneWithAnimation: the panel becomes VISIBLE at the start, so the fade-in to full
     * alpha can be seen while it slides to -transition.
     */
    private fun visibleWithAnimation() {
        childBinding.linearCenter.animate().translationX(-transition).alpha(1.0f).setDuration(400)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    childBinding.linearCenter.visibility = View.VISIBLE
                }
            })
    }

    /**
     * Fragments opened from the list (detail or web view) are popped first; the activity closes
     * only when none are left.
     */
    override fun onBackPressed() {
        when {
            supportFragmentManager.backStackEntryCount > 0 -> supportFragmentManager.popBackStack()
            else -> super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated into the base activity's content layout and passed to setChildBindingView;
        // every later step uses childBinding, so this step comes first.
        childBinding = DataBindingUtil.inflate(
            layoutInflater, R.layout.activity_new_get_orders, binding.contentLayout, false
        )
        setChildBindingView(childBinding.root)

        transition = childBinding.linearCenter.width.toFloat()

        AnalyticsFunctions.screen("siparisler")


        getString(R.string.my_orders).apply {
            setCustomActionBar(this, true)
        }

        getString(R.string.filter).let { filterText ->
            setCustomActionBarRightText(filterText) {
                visibleWithAnimation()
            }
        }

        // Registered with the composite so the RxBus subscription is disposed together with the
        // activity's other subscriptions.
        addToComposite(rxOrderCanceled())

        childBinding.recyclerviewOrders.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@NewGetOrderActivity)
            adapter = this@NewGetOrderActivity.adapter
        }

        // setTimeFilter fills timeList before the first load reads index 0; that load has no
        // archive pass, which matches the spinner's first entry.
        setTimeFilter()
        loadOrders(timeList[0].startTime, timeList[0].endTime)
        setListener()
    }

    /**
     * Adds one item to the cart. Only the first element of data is read, and first() throws on an
     * empty list, so callers pass non-empty single-item lists. The request body wraps that one
     * item in a JSON array under "data".
     */
    fun addToCartService(data: ArrayList<OrderDetailItem>) {
        Config.defaultParams.apply {
            val cartItem = JSONObject().apply {
                put("customer_id", CustomerValues.customerId)
                put("product_id", data.first().productId)
                put("variant_id", data.first().subProductId)
                put("count", data.first().quantity)
                // cart_index "-1" is sent for every item.
                put("cart_index", "-1")
                put("personalization", data.first().personalization)
            }
            put("data", JSONArray().put(cartItem))
            put("new", true)
            put("FetchLocation", true)
        }.also { defaultParams ->
            VelvaniaService.on().addToCart(defaultParams)
                .enqueue(object : Callback<AddToCardResponseItem> {
                    override fun onFailure(
                        call: Call<AddToCardResponseItem>,
                        t: Throwable
                    ) {
                        // A network failure is only logged, and the user sees no message.
                        Timber.e(t.message ?: "Add Cart Interactor failed.")
                    }

                    override fun onResponse(
                        call: Call<AddToCardResponseItem>,
                        response: Response<AddToCardResponseItem>
                    ) {
                        val addCartResponse = response.body()
                        // A missing body or a false success shows the API message as a toast, or
                        // empty text when there is no message.
                        if (addCartResponse != null && addCartResponse.success) {
                            try {
                                Thread.sleep(100)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            val commentSnackbar: Snackbar = Snackbar.make(
                                findViewById<View>(android.R.id.content),
                                getString(R.string.product_added_cart),
                                Snackbar.LENGTH_LONG
                            )
                            commentSnackbar.animationMode = Snackbar.ANIMATION_MODE_FADE
                            // The snackbar action opens MainActivity and, through
                            // will_menu_navigate, asks it to go to the basket menu item.
                            commentSnackbar.setAction(getString(R.string.go_to_cart)) {
                                val intent =
                                    Intent(this@NewGetOrderActivity, MainActivity::class.java)
                                intent.putExtra("will_menu_navigate", R.id.basket)
                                startActivity(intent)
                            }
                            commentSnackbar.show()
                        } else {
                            Toast.makeText(
                                this@NewGetOrderActivity.applicationContext,
                                response.body()?.message?.getApiMessage() ?: "",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                })
        }
    }
}
