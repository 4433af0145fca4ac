/*
 * The product detail screen that every screen opens through intentData. It is put together from
 * the first commit's own detail code: ProductDetailPresenter loads the product and sends the
 * favourite and cart requests; ProductDetailViewModel gives the comments, the option groups, the
 * products of the category, the view counter and the local favourite state; VariantAdapter shows
 * the variants (a second list for the chosen first variant's children), ProductDetailCatalogAdapter
 * the option groups, PersonalizationAdapter the personalisation form, ProductDetailCommentAdapter the
 * comments and ProductDetailShowcaseParentAdapter the category's products. The photo opens
 * PhotoGalleryFragment, the alarm button AddPriceAlarmFragment and the comment button
 * ProductSendCommentActivity (the comments load again on return). The chosen variant sets the price,
 * the stock and what goes to the cart, with the personalisation entries. Each product shown is
 * recorded as last viewed.
 */
package com.velvania.shopper.app_modules.product_detail

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.MimeTypeMap
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.R
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.api.model.ErrorCodes
import com.velvania.shopper.app_modules.alarm.AddPriceAlarmCallback
import com.velvania.shopper.app_modules.alarm.AddPriceAlarmFragment
import com.velvania.shopper.app_modules.basket.BasketFragmentViewModel
import com.velvania.shopper.app_modules.login_logout.LoginActivity
import com.velvania.shopper.app_modules.product_comment.ProductSendCommentActivity
import com.velvania.shopper.app_modules.product_detail.adapter.VariantAdapter
import com.velvania.shopper.databinding.ActivityProductDetailBinding
import com.velvania.shopper.model.PersonalizationItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.VariantItem
import com.velvania.shopper.model.data.AddAlarmData
import com.velvania.shopper.model.data.AddCartData
import com.velvania.shopper.model.data.CartCountChangeData
import com.velvania.shopper.model.data.FavoriteData
import com.velvania.shopper.model.data.ProductDetailFilterItem
import com.velvania.shopper.model.data.ProductDetailShowcaseModel
import com.velvania.shopper.model.extension.toFavoriteModel
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.DataBindingAdatpers
import com.velvania.shopper.util.IntentHelper
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.addFragment
import com.velvania.shopper.util.getCatalogImageUrl
import com.velvania.shopper.util.loadUrl
import com.velvania.shopper.util.preparePriceText
import com.velvania.shopper.util.removeFragment
import es.dmoral.toasty.Toasty
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Control starts in onCreate, which wires the buttons and lists, subscribes to the view model's
 * results and asks the presenter for the product; the presenter answers through the callback
 * methods, and loadProductSuccess rebuilds the screen and requests the follow-up data. product
 * stays null until the first success, so every button handler returns early before then. productId
 * and selectedVariant are the shared state: productId changes when an option group points at
 * another product, and selectedVariant, cleared on each load, feeds the price block, cart,
 * favourite and alarm. The view counter is raised in onStart and lowered in onStop.
 */
class ProductDetailActivity : AppCompatActivity(), ProductDetailCallback, AddPriceAlarmCallback {

    companion object {
        /** The intent that opens the product, or null for a blank id. */
        fun intentData(context: Context, productId: String?, previousPage: String): Intent? {
            // Callers use ?.let on the result, so a blank id opens no screen at all.
            if (productId.isNullOrBlank()) return null
            return Intent(context, ProductDetailActivity::class.java)
                .putExtra("product_id", productId)
                .putExtra("previous_page", previousPage)
        }

        /** Whether prices show with VAT: the product displays VAT, or the app is VipBrands. */
        private fun displayVat(product: ProductItem) =
            product.display_vat == "1" || ApplicationsManager.appConfig().appName == ApplicationsManager.AppName.VipBrands

        /** The price shown: with VAT when displayVat. */
        fun displayPrice(product: ProductItem, price: Double): Double =
            if (displayVat(product)) Tool.addVat(price, product.vat) else price
    }

    private val TAG = ProductDetailActivity::class.java.simpleName
    private lateinit var binding: ActivityProductDetailBinding
    private lateinit var presenter: ProductDetailPresenter
    private lateinit var viewModel: ProductDetailViewModel
    /**
     * Replaced when an option group opens another product, so later loads and the view counter use
     * the new id.
     */
    private var productId = ""
    /**
     * Null until loadProductSuccess runs; every action below returns early while it is null.
     */
    private var product: ProductItem? = null
    /** The variant that goes to the cart: a first-level variant without children, or a child. */
    private var selectedVariant: VariantItem? = null
    /**
     * Mirrors the local favourite record and decides whether toggleFavorite adds or removes.
     */
    private var isFavorite = false
    /**
     * The showcase adapter holds this same list, so refilling it and notifying is enough to
     * redraw.
     */
    private val showcaseList = ArrayList<ProductDetailShowcaseModel>()
    /**
     * Null when the product has no active personalisation; addToCart sends no personalisation in
     * that case.
     */
    private var personalizationAdapter: PersonalizationAdapter? = null
    /** The personalisation option whose image is being picked, with its row. */
    private var imageOption: Pair<PersonalizationItem, Int>? = null
    /**
     * A null uri, as when the picker is closed without a choice, uploads nothing.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { uploadImage(it) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProductDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra becomes an empty id, which is still passed to the loads below.
        productId = intent.getStringExtra("product_id").orEmpty()
        // The presenter reports back through this activity's ProductDetailCallback methods.
        presenter = ProductDetailPresenter(this)
        viewModel = ViewModelProvider(this)[ProductDetailViewModel::class.java]

        binding.backButton.setOnClickListener { finish() }
        binding.addToCartButton.setBackgroundColor(ColorsAndBackgrounds.appMainColor)
        binding.addToCartButton.setOnClickListener { addToCart() }
        binding.favorite.setOnClickListener { toggleFavorite() }
        binding.priceAlarmButton.setOnClickListener { openPriceAlarm() }
        binding.commentView.sendCommentButton.setOnClickListener { openSendComment() }
        binding.productImage.setOnClickListener { openPhotoGallery() }
        // Both variant levels scroll sideways.
        binding.firstVariantRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.secondVariantRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.catalogRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.personalizationRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.commentView.commentsRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.showcaseRecyclerView.layoutManager = LinearLayoutManager(this)
        // Tapping a showcase product opens another detail screen on top of this one.
        binding.showcaseRecyclerView.adapter = ProductDetailShowcaseParentAdapter(showcaseList) { openProduct(it) }

        viewModel.getCommentsResponse.observe(this) { response ->
            binding.commentView.commentsText.text = getString(R.string.product_comments_count, response.summary?.totalRecordCount ?: response.data?.size ?: 0)
            // A new adapter per response replaces the previous rows.
            binding.commentView.commentsRecyclerView.adapter = ProductDetailCommentAdapter(response.data.orEmpty())
        }
        viewModel.productAttributesResponse.observe(this) { response ->
            binding.catalogRecyclerView.adapter = ProductDetailCatalogAdapter(response.productAttributesData) { id ->
                // An option names the product that has it; another product opens in this screen.
                if (id != 0 && id.toString() != productId) {
                    // Set before loading so the comments and other requests that follow read the
                    // new id.
                    productId = id.toString()
                    presenter.loadProduct(productId)
                }
            }
        }
        viewModel.productResponse.observe(this) { products ->
            showcaseList.clear()
            // The current product is filtered out of its own category's list.
            showcaseList.add(ProductDetailShowcaseModel(getString(R.string.similar_products), ArrayList(products.filter { it.id != productId }), true))
            binding.showcaseRecyclerView.adapter?.notifyDataSetChanged()
        }
        lifecycleScope.launch {
            // Each emitted count replaces the text while the activity's lifecycleScope is alive.
            viewModel.viewCounter.collect { binding.viewCounterText.text = getString(R.string.product_view_counter, it) }
        }
        // Observed once for the id read at start; a non-null record means the product is a
        // favourite.
        viewModel.isFavorite(productId)?.observe(this) { favorite ->
            isFavorite = favorite != null
            // The favourite icon changes only here, from the local record.
            DataBindingAdatpers.setFavoriteTag(binding.favorite, 1, isFavorite)
        }
        // The answer arrives in loadProductSuccess or one of the failure callbacks.
        presenter.loadProduct(productId)
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, so a screen in the background is not counted as viewing.
        viewModel.viewCounter(productId, true)
    }

    override fun onStop() {
        super.onStop()
        // Lowers the count raised in onStart.
        viewModel.viewCounter(productId, false)
    }

    /** Back from another screen, such as the one that sends a comment: the comments load again. */
    override fun onRestart() {
        super.onRestart()
        // Uses the loaded product's id and does nothing before a product has loaded.
        product?.let { viewModel.getComments(it.id) }
    }

    override fun loadProductSuccess(product: ProductItem, filterList: List<ProductDetailFilterItem>?) {
        this.product = product
        // A previous product's variant choice must not carry over to this one.
        selectedVariant = null
        binding.messageText.visibility = View.GONE
        // Shows the content again if an earlier failure message had hidden it.
        binding.content.visibility = View.VISIBLE
        binding.headerTitle.text = product.title
        binding.title.text = product.title
        binding.brand.text = product.brand
        // A product without a catalog image passes an empty address.
        binding.productImage.loadUrl(getCatalogImageUrl(product) ?: "")

        val variants = product.variants.orEmpty()
        binding.firstVariantTitle.text = product.variant_feature1_title
        binding.firstVariantTitle.visibility = if (variants.isEmpty()) View.GONE else View.VISIBLE
        // The list follows its title, so both hide for a product without variants.
        binding.firstVariantRecyclerView.visibility = binding.firstVariantTitle.visibility
        // The second level stays hidden until a first variant with children is picked.
        binding.secondVariantTitle.visibility = View.GONE
        binding.secondVariantRecyclerView.visibility = View.GONE
        binding.firstVariantRecyclerView.adapter =
            if (variants.isEmpty()) null else VariantAdapter(product.variant_feature1_selected.orEmpty(), variants.toMutableList()) { firstVariantChosen(it) }
        // Must run before the analytics call, which reads the sell price text just filled.
        showPriceAndStock()
        AnalyticsFunctions.productDetail(AnalyticsFunctions.ProductDetailAnalyticData(
            product.title, product.id, binding.priceSell.text.toString(), if (variants.isEmpty()) "0" else "1",
            product.is_discount_active.orEmpty(), intent.getStringExtra("previous_page").orEmpty(), product.brand, product.price_sell))

        // takeIf yields null when personalisation is inactive and orEmpty makes that empty, e.g.
        // three options with the flag off give no form.
        val options = product.personalization.orEmpty().takeIf { product.is_personalization_active }.orEmpty()
        personalizationAdapter = if (options.isEmpty()) null else PersonalizationAdapter(options) { option, row ->
            imageOption = option to row
            // Opens the system content picker limited to images; the result arrives in pickImage.
            pickImage.launch("image/*")
        }
        binding.personalizationRecyclerView.adapter = personalizationAdapter
        binding.personalizationRecyclerView.visibility = if (options.isEmpty()) View.GONE else View.VISIBLE

        // The last-viewed record is written off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.insertLastViewedProduct(
                BasketFragmentViewModel.LastViewedProduct(
                    product.id, product.title, product.brand, product.price_sell, product.vat, product.display_vat,
                    product.is_display_product, product.in_stock, getCatalogImageUrl(product), product.target_currency,
                    product.currency, System.currentTimeMillis()
                )
            )
        }
        viewModel.getComments(product.id)
        viewModel.productAttributes(product.id)
        // Category products load only when the product has a category id.
        product.category_id?.let { viewModel.productGet(it) }
    }

    /** A first variant with children shows them as the second list; one without is the choice. */
    private fun firstVariantChosen(variant: VariantItem) {
        val children = variant.children.orEmpty()
        if (children.isEmpty()) {
            // A first variant without children is itself the cart choice.
            variantChosen(variant)
            return
        }
        // Clearing forces a child to be picked before addToCart accepts, and the price falls back
        // to the product's until then.
        selectedVariant = null
        binding.secondVariantTitle.text = product?.variant_feature2_title
        binding.secondVariantTitle.visibility = View.VISIBLE
        binding.secondVariantRecyclerView.visibility = View.VISIBLE
        binding.secondVariantRecyclerView.adapter =
            VariantAdapter(product?.variant_feature2_selected.orEmpty(), children.toMutableList()) { variantChosen(it) }
        showPriceAndStock()
    }

    /**
     * Used both for childless first variants and for children.
     */
    private fun variantChosen(variant: VariantItem) {
        selectedVariant = variant
        showPriceAndStock()
    }

    /**
     * The chosen variant's price and stock, or the product's: the sell price (with VAT as the
     * product displays it), the struck-through old price and the discount while a discount is shown,
     * and whether it can go to the cart.
     */
    private fun showPriceAndStock() {
        val product = product ?: return
        val variant = selectedVariant
        // A variant's price overrides the product's; a variant without a price falls back to
        // price_sell.
        val sell = displayPrice(product, variant?.price ?: product.price_sell)
        val old = displayPrice(product, variant?.priceNotDiscounted ?: product.price_not_discounted)
        // Without VAT the price is followed by the VAT word, as in the list.
        binding.priceSell.text = sell.preparePriceText(product.target_currency, !displayVat(product), this)
        binding.priceSell.setTextColor(ColorsAndBackgrounds.appMainColor)
        // Example: discount flag "1", display flag "1", old 120 and sell 100 shows the old price;
        // old 100 and sell 100 hides it, as does a null or blank discount flag.
        val discounted = product.is_discount_active != "0" && !product.is_discount_active.isNullOrBlank() &&
            product.is_display_discounted_active != "0" && old > sell
        binding.priceNotDiscounted.visibility = if (discounted) View.VISIBLE else View.GONE
        // The text is set even while hidden, so it is ready when a later variant shows it.
        binding.priceNotDiscounted.text = old.preparePriceText(product.target_currency, false, this)
        // OR-ing keeps the other paint flags and leaves the strike set on repeated calls.
        binding.priceNotDiscounted.paintFlags = binding.priceNotDiscounted.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        binding.discountPercent.visibility = binding.priceNotDiscounted.visibility
        // The percent is the product's, not the variant's; a null percent shows the sign alone.
        binding.discountPercent.text = "%" + (product.discount_percent ?: "")

        // A chosen variant's stock overrides the product's.
        val inStock = variant?.inStock ?: product.in_stock
        binding.stockText.text = getString(if (inStock) R.string.in_stock else R.string.out_stock)
        binding.stockText.background = if (inStock) ColorsAndBackgrounds.commonInStockBackground else ColorsAndBackgrounds.commonStockOutBackground
        // Disabling the button keeps out-of-stock items from reaching addToCart.
        binding.addToCartButton.isEnabled = inStock
    }

    private fun addToCart() {
        val product = product ?: return
        if (!CustomerValues.isLogin) {
            // A guest is sent to login and no cart request is made.
            startActivity(Intent(this, LoginActivity::class.java).putExtra("request_code", 0))
            return
        }
        // A product with variants needs a selection, which for a first variant with children means
        // a child.
        if (!product.variants.isNullOrEmpty() && selectedVariant == null) {
            Toasty.warning(this, getString(R.string.choose_variant)).show()
            return
        }
        // The personalisation goes as the basket's personalisation sheet sends it: {form_id, data:[{index, value}]}.
        val personalization = personalizationAdapter?.let {
            // Sent only when a personalisation form exists.
            JSONObject().put("form_id", product.personalization_id).put("data", it.personalizationJSONArray)
        }
        // The result comes back through addToCartSuccess or addToCartFailed.
        presenter.addToCart(
            AddCartData(
                id = product.id,
                variantId = selectedVariant?.variantId ?: "",
                count = product.productCount ?: product.min_order_count,
                tag = "urun_detay",
                productItem = product,
                informationKey = if (personalization == null) "" else "personalization",
                informationValue = personalization
            )
        )
    }

    /** The picked image goes to the shop; its address becomes the option's value. */
    private fun uploadImage(uri: Uri) {
        // Nothing is uploaded without a pending option and a loaded product.
        val (option, row) = imageOption ?: return
        val product = product ?: return
        // The extension follows the content's MIME type, e.g. image/jpeg gives jpg; an unknown
        // type gives png.
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri)) ?: "png"
        // One file per option index, so picking again for the same option overwrites the earlier
        // copy.
        val file = File(cacheDir, "personalization-${option.index}.$extension")
        // use closes both streams; a null input stream returns before any upload.
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return
        // The upload runs on the io scheduler and the result returns on the main thread, since it
        // touches views.
        PersonalizationRepository().uploadImage(product.id, "", file)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response?.status == 1) {
                    // The first returned address is kept; an empty list leaves the value null.
                    option.value = response.images.firstOrNull()
                    // Rebinding the row makes it show the new address.
                    personalizationAdapter?.notifyItemChanged(row)
                } else {
                    Toasty.error(this, getString(R.string.unsuccessful)).show()
                }
            }, { Toasty.error(this, getString(R.string.check_connection_try_again)).show() })
    }

    private fun toggleFavorite() {
        val product = product ?: return
        // Unlike the cart, a guest only gets a notice here and no login screen.
        if (!CustomerValues.isLogin) {
            Toasty.info(this, getString(R.string.must_login_to_this_feature)).show()
            return
        }
        // The chosen variant's id goes along, or an empty id without one.
        val data = FavoriteData(product.id, selectedVariant?.variantId ?: "")
        if (isFavorite) presenter.removeFavorite(data) else presenter.addFavorite(data)
    }

    private fun openPriceAlarm() {
        val product = product ?: return
        // The alarm starts from the same price the screen shows, with the VAT flag matching how it
        // was shown.
        val alarm = AddAlarmData(
            productId = product.id,
            subProductId = selectedVariant?.variantId,
            currentPrice = displayPrice(product, selectedVariant?.price ?: product.price_sell),
            currency = product.target_currency,
            vatIncluded = if (displayVat(product)) "1" else "0"
        )
        // The same tag lets priceAlarmCreatedSuccess find and remove the fragment.
        supportFragmentManager.addFragment(AddPriceAlarmFragment.newInstance(alarm, this), "AddPriceAlarmFragment")
    }

    private fun openSendComment() {
        val product = product ?: return
        // The comments load again through onRestart when this screen returns.
        startActivity(
            Intent(this, ProductSendCommentActivity::class.java)
                .putExtra("product_id", product.id)
                .putExtra("product_name", product.title)
                .putExtra("product_category", product.category_name)
        )
    }

    private fun openPhotoGallery() {
        // No gallery without a loaded product and its image list.
        val images = product?.image_list ?: return
        // The images are stored under the "image_list" key before the fragment is added.
        IntentHelper.addObjectForKey(images, "image_list")
        supportFragmentManager.addFragment(PhotoGalleryFragment.newInstance(0, 0.0), "PhotoGalleryFragment")
    }

    private fun openProduct(product: ProductItem) {
        // A blank id gives no intent, so nothing opens.
        intentData(this, product.id, PreviousPage.inApp)?.let { startActivity(it) }
    }

    /**
     * All three load failures end in showMessage.
     */
    override fun loadProductNullData() = showMessage(getString(R.string.product_not_found))

    override fun loadProductFailed(message: String) = showMessage(message)

    override fun loadProductError(message: String) = showMessage(message)

    private fun showMessage(message: String) {
        // Hides the content so no earlier product stays on screen beside the message.
        binding.content.visibility = View.GONE
        binding.messageText.visibility = View.VISIBLE
        binding.messageText.text = message
    }

    override fun showProgress() {
        binding.progressBar.visibility = View.VISIBLE
    }

    override fun showProgressWithContent() = showProgress()

    override fun hideProgress() {
        binding.progressBar.visibility = View.GONE
    }

    override fun addToCartSuccess(data: AddCartData, cartCount: Double, message: String, willShowGoCartDialog: Boolean) {
        // Published on the bus so other screens can update their cart count.
        RxBus.publish(Events.CartCountChanged(CartCountChangeData(cartCount)))
        Toasty.success(this, message).show()
    }

    override fun addToCartFailed(data: AddCartData, message: String, errorCode: String) {
        Toasty.error(this, message).show()
    }

    /**
     * Error codes are only logged here.
     */
    override fun onErrorWithCode(code: ErrorCodes) {
        Logger.d(TAG, "error code : $code")
    }

    override fun addFavoriteSuccess(data: FavoriteData, message: String, productItem: ProductItem) {
        val product = product ?: return
        // The local favourite write runs off the main thread; this method does not touch the icon,
        // only the observer set in onCreate does.
        lifecycleScope.launch(Dispatchers.IO) { viewModel.insertFavorite(product.toFavoriteModel()) }
        // Other screens learn the new state through the bus.
        RxBus.publish(Events.FavoriteState(product.id, true))
    }

    override fun addFavoriteFailed(data: FavoriteData, errorMessage: String) {
        Toasty.error(this, errorMessage).show()
    }

    override fun removeFavoriteSuccess(data: FavoriteData, message: String, productItem: ProductItem) {
        // Deletes by the id that was sent in the request.
        lifecycleScope.launch(Dispatchers.IO) { viewModel.deleteFavoriteById(data.productId) }
        RxBus.publish(Events.FavoriteState(data.productId, false))
    }

    override fun removeFavoriteFailed(data: FavoriteData, errorMessage: String) {
        Toasty.error(this, errorMessage).show()
    }

    override fun priceAlarmCreatedSuccess(message: String) {
        Toasty.success(this, message).show()
        // Removes the fragment added under the same tag, if it is still there.
        supportFragmentManager.findFragmentByTag("AddPriceAlarmFragment")?.let { supportFragmentManager.removeFragment(it) }
    }

    override fun priceAlarmCreatedFailed(message: String) {
        Toasty.error(this, message).show()
    }
}
