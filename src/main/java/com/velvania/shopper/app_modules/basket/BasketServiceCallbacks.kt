/*
 * What the basket does with the answers of its checkout, count and coupon requests. Checkout
 * opens the returned page: the native address choice first when the address page is not shown in
 * the web view (InitConstants.adressayfasiniwebviewgoster "0"), else the web checkout itself; a
 * refusal offers a retry through tryAgainBuyService, which logs out on the customer-id error. A
 * count or coupon change reloads the cart and is told to the user; a failure hides the loading.
 */
package com.velvania.shopper.app_modules.basket

import android.content.Intent
import android.widget.Toast
import com.velvania.shopper.R
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.app_modules.address.AddressListFragment
import com.velvania.shopper.app_modules.purchase.BuyWebviewActivity
import com.velvania.shopper.model.Result
import com.velvania.shopper.model.response.AddToCardResponseItem
import com.velvania.shopper.model.response.CustomerLoginResponseItem
import com.velvania.shopper.model.response.GetCartResponseItem
import com.velvania.shopper.util.addFragment
import com.velvania.shopper.util.getApiErrorCode
import com.velvania.shopper.util.getApiMessage
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Invoked with the outcome of the checkout request. When isLoginRequired is "0", the returned page
 * opens in the native address list; any other value opens the web checkout.
 */
class buyServiceCallback(
    private val isLoginRequired: String,
    private val basketFragment: BasketFragment
) : (Result<CustomerLoginResponseItem>) -> Unit {
    override fun invoke(result: Result<CustomerLoginResponseItem>) {
        // Only a Result.Success carries data. Any other Result yields a null response, which fails
        // the check below and takes the retry path with a null message.
        val response = (result as? Result.Success)?.data
        val url = response?.data?.firstOrNull()?.url
        // Continuing needs both a true success flag and a non-empty url on the first data item.
        // For example, success true with an empty data list gives a null url and still retries.
        if (response?.success != true || url.isNullOrEmpty()) {
            // This path returns before hideLoading and before the buy button is made clickable
            // again below.
            basketFragment.tryAgainBuyService(response?.message.getApiErrorCode())
            return
        }
        basketFragment.hideLoading()
        // The button is made clickable again, so another checkout can be started after this one.
        basketFragment.binding.buyButton.isClickable = true
        // A fragment that is no longer attached opens nothing, although its loading was already
        // hidden above.
        val activity = basketFragment.activity ?: return
        if (isLoginRequired == "0") {
            // The address list receives the checkout url, with the cart as its previous page.
            activity.supportFragmentManager.addFragment(
                AddressListFragment.newInstance(PreviousPage.cart, url), "AddressListFragment"
            )
        } else {
            // The web checkout reads the page from the "url" extra.
            basketFragment.startActivity(Intent(activity, BuyWebviewActivity::class.java).putExtra("url", url))
        }
    }
}

/**
 * newCount is the total the line should now have; item still holds the count from before the
 * change, which the analytics delta needs.
 */
class countServiceCallback(
    private val newCount: Double,
    private val item: GetCartResponseItem.DataBean.ProductsBean,
    private val basketFragment: BasketFragment,
    private val productId: String?
) : Callback<AddToCardResponseItem> {
    override fun onResponse(call: Call<AddToCardResponseItem>, response: Response<AddToCardResponseItem>) {
        val body = response.body()
        if (body?.success == true) {
            // The difference goes to analytics. For example, count 2 to 5 reports 3 added, and 2
            // to 1 reports 1 removed. An equal count falls to the remove branch with 0.
            if (newCount > item.count) basketFragment.analyticAddToCart(item, newCount - item.count)
            else basketFragment.analyticRemoveToCart(item, item.count - newCount)
            // The cart reload takes over the loading state; a null productId is passed as "".
            basketFragment.loadData(productId ?: "")
        } else {
            basketFragment.hideLoading()
            // A refused change leaves the shown count as it was, hides the loading and shows the
            // server's message if the fragment still has a context.
            basketFragment.context?.let { Toasty.error(it, body?.message.getApiMessage()).show() }
        }
    }

    /**
     * A transport failure, as opposed to a refused request, shows the generic connection message.
     */
    override fun onFailure(call: Call<AddToCardResponseItem>, t: Throwable) {
        basketFragment.hideLoading()
        basketFragment.context?.let {
            Toast.makeText(it, it.getString(R.string.check_connection_try_again), Toast.LENGTH_SHORT).show()
        }
    }
}

class couponCodeServiceCallback(
    private val fromCouponGame: Boolean,
    private val fragment: BasketFragment
) : Callback<GetCartResponseItem> {
    override fun onResponse(call: Call<GetCartResponseItem>, response: Response<GetCartResponseItem>) {
        val body = response.body()
        val message = body?.message.getApiMessage()
        fragment.context?.let {
            // The server's message is shown in either case, as success or as error.
            if (body?.success == true) Toasty.success(it, message).show() else Toasty.error(it, message).show()
        }
        if (body?.success == true) {
            // On success the loading stays on until the reload finishes; on refusal it is hidden
            // at once.
            fragment.loadData("")
        } else {
            fragment.hideLoading()
        }
    }

    override fun onFailure(call: Call<GetCartResponseItem>, t: Throwable) {
        fragment.hideLoading()
        fragment.context?.let {
            Toast.makeText(it, it.getString(R.string.check_connection_try_again), Toast.LENGTH_SHORT).show()
        }
    }
}
