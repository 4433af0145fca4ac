/*
 * Shows a product's variant choices in up to two dropdowns and adds the chosen variant to the
 * cart. When the view is created, setViews reads the campaign product id from the arguments and
 * fetches the product detail on an io thread, delivering the result on the main thread. That
 * result fills the first dropdown, and picking a first-level variant may fill the second dropdown
 * from that variant's children. Both selections write the shared variantId, which the apply button
 * then reads. Cart results come back through the ProductDetailCallback methods on the presenter
 * created in onCreate.
 */
package com.velvania.shopper.app_modules.basket

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast
import com.velvania.shopper.R
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.app_modules.product_detail.ProductDetailActivity
import com.velvania.shopper.app_modules.product_detail.ProductDetailCallback
import com.velvania.shopper.app_modules.product_detail.ProductDetailPresenter
import com.velvania.shopper.app_modules.product_detail.ProductRepository
import com.velvania.shopper.databinding.FragmentAddBasketDialogBinding
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.AddCartData
import com.velvania.shopper.model.data.CartCountChangeData
import com.velvania.shopper.model.data.FavoriteData
import com.velvania.shopper.model.data.ProductDetailFilterItem
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import es.dmoral.toasty.Toasty
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

@SuppressLint("CheckResult")
class AddBasketDialogFragment : BaseFragment(), ProductDetailCallback {

    /**
     * Set by newInstance; a dialog that the system recreates takes the basket fragment beside it,
     * the one that opened it, in onCreate.
     */
    private var onBasketRecyclerViewListener: BasketRecyclerViewListener? = null


    /**
     * Created in onCreate with this fragment as its callback, so it exists before any view
     * listener can call addToCart.
     */
    private lateinit var presenter: ProductDetailPresenter
    /**
     * Used only to fetch the product detail that fills the dropdowns.
     */
    private val productRepository = ProductRepository()
    /**
     * Types of the selected first-level variant's children, shown in the second dropdown and
     * cleared before each refill.
     */
    private var variant2Type = arrayListOf<String>()
    /**
     * Types of the first-level variants, shown in the first dropdown; the list index matches the
     * index into the product's variants.
     */
    private var variantType = arrayListOf<String>()
    /**
     * True while the first dropdown is closed; each click flips it, and the dismiss listener
     * resets it to true.
     */
    private var isOneSpinnerIcon = true
    private var isTwoSpinnerIcon = true
    /**
     * Passed unchanged, as an empty map, with every product detail request.
     */
    private var params: HashMap<String, Any> = hashMapOf()
    /**
     * A default-constructed ProductItem that is never reassigned, sent as the item in every
     * AddCartData.
     */
    private var baseItem = ProductItem()
    /**
     * Filled from the "campaign_product_id_key" argument, falling back to an empty string when no
     * arguments or key are present.
     */
    private var campaignProductId: String = ""
    /**
     * Empty until the user picks a variant; the apply button opens the product page instead of
     * adding to the cart while it is still empty.
     */
    private var variantId: String = ""
    /**
     * Nullable so the binding can be released in onDestroy, which is why every view access goes
     * through a safe call.
     */
    private var binding: FragmentAddBasketDialogBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (onBasketRecyclerViewListener == null) {
            onBasketRecyclerViewListener = parentFragmentManager.fragments
                .firstNotNullOfOrNull { it as? BasketRecyclerViewListener }
        }
        presenter = ProductDetailPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The loading indicator is shown before the request in setViews starts, and that
        // request's result or error hides it.
        binding = FragmentAddBasketDialogBinding.inflate(layoutInflater)
        showLoading()
        // setViews runs before setListeners, so the first dropdown starts with an empty adapter
        // until the request answers.
        setViews()
        setListeners()
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }


    /**
     * Holds the last item of the loaded product data; apply adds to the cart only when this is
     * non-null, that is, after a load has returned items.
     */
    private var mProductItem: ProductItem? = null
    /**
     * The favorite and product-load callbacks only log what they receive, because this fragment
     * never asks the presenter for favorites or a product load.
     */
    override fun addFavoriteSuccess(data: FavoriteData, message: String, item: ProductItem) {
        Timber.i("data $data, message $message, item $item")
    }

    override fun addFavoriteFailed(data: FavoriteData, message: String) {
        Timber.i("data $data, message $message")
    }

    override fun removeFavoriteSuccess(data: FavoriteData, message: String, item: ProductItem) {
        Timber.i("data $data, message $message, item $item")
    }

    override fun removeFavoriteFailed(data: FavoriteData, message: String) {
        Timber.i("data $data, message $message")
    }

    override fun loadProductSuccess(product: ProductItem, filterList: List<ProductDetailFilterItem>?) {
        Timber.i("product $product, filterList $filterList")
    }

    override fun loadProductError(message: String) {
        Timber.i("message $message")
    }

    override fun loadProductFailed(message: String) {
        Timber.i("message $message")
    }

    override fun loadProductNullData() {
        Timber.i("loadProductNullData")
    }

    override fun addToCartSuccess(data: AddCartData, cartCount: Double, message: String, willShowGoCartDialog: Boolean) {
        // Publishes the new cart count on RxBus, together with whether a go-to-cart dialog should
        // be shown, so subscribers elsewhere can update.
        RxBus.publish(Events.CartCountChanged(CartCountChangeData(cartCount, willShowGoCartDialog), ))
    }

    override fun addToCartFailed(data: AddCartData, message: String, errorCode: String) {
        // Shows the server message as an error toast.
        Toasty.error(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun showProgress() {
        showLoading()
    }

    override fun showProgressWithContent() {
        showLoading()
    }

    override fun hideProgress() {
        hideLoading()
    }

    /**
     * Binds both dropdowns, the close targets and the apply button; it runs once at creation and
     * again after data loads, so listeners and adapters are set a second time.
     */
    private fun setListeners() {
        binding?.apply {

            // Binds the list as it is at call time; setViews later builds new adapters instead of
            // notifying this one.
            oneSpinner.setAdapter(
                ArrayAdapter(
                    requireContext(), android.R.layout.simple_dropdown_item_1line, variantType!!
                )
            )
            // Opens the dropdown and points the chevron up when closed, otherwise closes it and
            // points the chevron down.
            oneSpinner.setOnClickListener {
                if (isOneSpinnerIcon) {                                           //rotate up
                    oneSpinnerImage.setBackgroundResource(R.drawable.ic_chevron_up_24)
                    oneSpinner.showDropDown()
                    isOneSpinnerIcon = false
                } else {                                                        //rotate down
                    oneSpinnerImage.setBackgroundResource(R.drawable.ic_chevron_down_24)
                    oneSpinner.dismissDropDown()
                    isOneSpinnerIcon = true
                }
            }
            twoSpinner.setAdapter(
                ArrayAdapter(
                    requireContext(),
                    android.R.layout.simple_dropdown_item_1line,
                    variant2Type!!
                )
            )
            twoSpinner.setOnClickListener {
                if (isTwoSpinnerIcon) {                                           //rotate up
                    twoSpinnerImage.setBackgroundResource(R.drawable.ic_chevron_up_24)
                    twoSpinner.showDropDown()
                    isTwoSpinnerIcon = false
                } else {                                                        //rotate down
                    twoSpinnerImage.setBackgroundResource(R.drawable.ic_chevron_down_24)
                    twoSpinner.dismissDropDown()
                    isTwoSpinnerIcon = true
                }
            }




            // Tapping the outer container closes the dialog the same way the cancel icon does.
            constraint.setOnClickListener {
                activity?.onBackPressed()
            }

            // Runs however the dropdown closes, including after an item is picked, so the chevron
            // and flag return to the closed state.
            oneSpinner.setOnDismissListener {
                oneSpinnerImage.setBackgroundResource(R.drawable.ic_chevron_down_24)
                oneSpinner.dismissDropDown()
                isOneSpinnerIcon = true
            }
            twoSpinner.setOnDismissListener {
                twoSpinnerImage.setBackgroundResource(R.drawable.ic_chevron_down_24)
                twoSpinner.dismissDropDown()
                isTwoSpinnerIcon = true
            }
            ivCancel.setOnClickListener {
                activity?.onBackPressed()
            }
            apply.setOnClickListener {
                // With no variant chosen, the user is sent to the full product page, marked as
                // coming from the cart, and this dialog is closed.
                if (variantId == "") {
                    Timber.i("Variant id null: $variantId")
                    ProductDetailActivity.intentData(
                        requireContext(),
                        campaignProductId,
                        PreviousPage.cart
                    )?.let { intent ->
                        startActivity(intent)
                        activity?.overridePendingTransition(
                            R.anim.slide_in_right_medium,
                            R.anim.nothing
                        )
                        activity?.onBackPressed()
                    }


                } else {
                    Timber.i("Variant id: $variantId")
                    // Does nothing until the product load has set mProductItem.
                    mProductItem?.also {
                        // Adds quantity 1 of the selected variant, using the fixed extra arguments
                        // shown here.
                        presenter.addToCart(
                            AddCartData(
                                campaignProductId,
                                variantId,
                                1.0,
                                -1,
                                "sepet",
                                baseItem,
                            )
                        )
                        // The listener is told with this fragment's root view, and only while that
                        // view still exists.
                        view?.let {
                            onBasketRecyclerViewListener?.onClick(it)
                        }
                        // The dialog is closed right after the request is sent, without waiting
                        // for the presenter to answer.
                        activity?.onBackPressed()
                    }
                }
            }
        }

    }

    private fun setViews() {
        campaignProductId = arguments?.getString("campaign_product_id_key") ?: ""

        // The first subscribe lambda handles emitted items and the second handles errors.
        productRepository.getProductDetail(campaignProductId, params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ itVariant ->
                hideLoading()
                itVariant.data?.forEach { data ->
                    this@AddBasketDialogFragment.mProductItem = data
                }
                // An empty first feature title leaves the dropdowns unfilled; a null title, as
                // when data is null, still goes to the else branch.
                if (itVariant.data?.get(0)?.variant_feature1_title == "") {
                    Timber.i("Title boş geldi.")
                } else {
                    binding?.tvTitle?.text = resources.getString(
                        R.string.add_product_to_cart,
                        itVariant.data?.get(0)?.title
                    )
                    binding?.oneSpinner?.setText(
                        itVariant.data?.get(0)?.variant_feature1_title)
                    // Rebuilt from scratch; for example three variants of types S, M, L give
                    // entries 0 to 2, and a null type becomes an empty entry.
                    variantType.clear()
                    for (i: Int in 0 until (itVariant.data?.get(0)?.variants?.size ?: 0)) {
                        variantType.add(
                            itVariant.data?.get(0)?.variants?.get(i)?.type ?: ""
                        )
                    }
                    binding?.oneSpinner?.setAdapter(
                        ArrayAdapter(
                            requireContext(), android.R.layout.simple_dropdown_item_1line, variantType!!
                        )
                    )

                    // Picking position 1 sets variantId to variants[1].variantId, and a child
                    // picked later overrides it.
                    binding?.oneSpinner?.setOnItemClickListener { _, _, position, _ ->


                        // Seçili olan variant_id'yi burada belirledik. <- variantId
                        variantId =
                            itVariant.data?.get(0)?.variants?.get(position)?.variantId ?: ""


                        // The second dropdown is hidden when the second feature title is empty,
                        // when the chosen variant has no children (null size counts as 0), or when
                        // its first child's type is empty.
                        if (itVariant.data?.get(0)?.variant_feature2_title == "" ||
                            itVariant.data?.get(0)?.variants?.get(position)?.children?.size ?: 0 <= 0 ||
                            itVariant.data?.get(0)?.variants?.get(position)?.children?.get(0)?.type == ""
                        ) {
                            binding?.selectBodySize?.visibility = View.GONE
                        } else {
                            // Otherwise it is shown and filled with the chosen variant's child
                            // types, replacing any list from an earlier pick.
                            binding?.selectBodySize?.visibility = View.VISIBLE
                            binding?.twoSpinner?.setText(
                                itVariant.data?.get(0)?.variant_feature2_title)
                            variant2Type.clear()
                            for (j: Int in 0 until (itVariant.data?.get(0)?.variants?.get(position)?.children?.size
                                ?: 0)) {
                                variant2Type.add(
                                    itVariant.data?.get(0)?.variants?.get(position)?.children?.get(j)?.type
                                        ?: ""
                                )
                            }
                            binding?.twoSpinner?.setAdapter(
                                ArrayAdapter(
                                    requireContext(), android.R.layout.simple_dropdown_item_1line, variant2Type!!
                                )
                            )

                            // Picking child j sets variantId to the child's own variantId, so the
                            // cart receives the most specific variant chosen.
                            binding?.twoSpinner?.setOnItemClickListener { _, _, childPosition, _ ->
                                variantId = itVariant.data?.get(0)?.variants?.get(position)?.children?.get(
                                    childPosition
                                )?.variantId ?: ""
                            }
                        }
                    }
                }
                // Rebinding here attaches fresh adapters built from the now-filled lists.
                setListeners()
            }, { error ->
                Timber.e(error)
                hideLoading()
            })
    }

    companion object {
        /**
         * Stores the id under the key that setViews reads; the listener is kept in a field, not
         * in the arguments.
         */
        fun newInstance(id: String, basketRecyclerViewListener: BasketRecyclerViewListener): AddBasketDialogFragment {
            val frag = AddBasketDialogFragment()
            frag.onBasketRecyclerViewListener = basketRecyclerViewListener
            frag.arguments = Bundle().apply {
                putString("campaign_product_id_key", id)
            }
            return frag
        }
    }
}
