/*
 * The settings of mobile/init as the screens read them. InitSettings (and InitPresenters) write
 * them on every start; nothing here is stored.
 */
package com.velvania.shopper

import com.velvania.shopper.model.CommonPageItem
import com.velvania.shopper.model.InitModel
import com.velvania.shopper.model.LanguageItem
import com.velvania.shopper.model.ProductDetailTitleBarModel
import com.velvania.shopper.model.data.AddressFieldModel
import com.velvania.shopper.model.data.KuponYagmuru
import com.velvania.shopper.model.enum_.BottomActionButtonType
import com.velvania.shopper.model.enum_.ImageSizeType

/**
 * Every field is a plain in-memory value. Until the init settings are written, readers see the
 * starting values below, and each process start begins from them again.
 * Config.getLanguageDisplayNameByKey searches itemsLanguages, so while that list is empty every
 * lookup returns the key it was given.
 */
object InitConstants {

    // Language, currency and country screens
    var itemsLanguages: ArrayList<LanguageItem> = ArrayList()
    var itemsCurrencies: ArrayList<InitModel.CurrencyItem> = ArrayList()
    var showLanguage = false
    var showCurrency = false
    var showCountry = false

    // Android and general settings
    var webApp = false
    var forceUpdate: String? = "0"
    var flexibleAppUpdate = ""
    var willNotUpdateControl = false
    var imageSizeDetail: ImageSizeType? = null
    var imageSizeList: ImageSizeType? = null
    var bottomActionButton: InitModel.Settings.BottomActionButton? = null
    /**
     * The type starts at HIDE and can never be null, while the button data above it can stay null.
     */
    var bottomActionButtonType: BottomActionButtonType = BottomActionButtonType.HIDE
    var homepageSeparatorThickness: Int? = 0
    var forceLogin = false
    var forceDealer = false
    var forceKvkkApprove = false
    var showAddCartInList = false
    var showBrandInProductList = false
    var showAmountChange = false
    var showBranchOffices = false
    var showCategoryChildCount = false
    var showBasketStockUnit = false
    var showProductBrand = false
    var showQuantityCustomizationInProductList = false
    var showDeliveryTimeAtProductDetail = false
    /**
     * Unlike most flags here, this one, activeCouponList and hidePricesIfNoStock start as true and
     * stay so until the settings turn them off.
     */
    var showOpportunityCounter = true
    var showNewListFeature = ""
    var autoSelectFirstVariant = false
    var variantAsPhoto = false
    var variantColumnSize = 4
    var hidePricesIfNoLogin = false
    var hidePricesIfNoStock = true
    var hideDiscountPercentView = false
    var hideProductDetailFilter = false
    var stockOutProductsHide = false
    var activeMessageProductRepetition = false
    /**
     * This is a read-only view of activeMessageProductRepetition; Java callers reach it as
     * isActiveMessageProductRepetitionValue().
     */
    @get:JvmName("isActiveMessageProductRepetitionValue")
    val isActiveMessageProductRepetition: Boolean get() = activeMessageProductRepetition
    /**
     * Like minImageRatio, homepageSeparatorThickness, forceUpdate and creditCardSpecialDiscount,
     * this field is nullable despite its non-null starting value, so readers must allow for null.
     */
    var loginMinimumCharacter: Int? = 6
    var productRunningOutCount = 0.0
    var refundFormUrl = ""
    var freeShippingLimit = ""
    var openCartInWebview = false
    var myAccountHeartType = "heart"
    var minCartPrice = 0.0
    var orderDetailUrl = ""
    var urunDetayAdetGoruntulemeTipi = "0"
    var minImageRatio: Float? = 0.6F
    var activeCouponList = true
    var varyantUyariMesajindaVaryantBasligiYazsin = false
    var urunDetayAciklamaDetayliGor = false
    var siparisiTekrarlaAktif = false
    var uyeMesajAktif = false
    var platformMethodActive = false
    var viewsProducts = 0
    var productDetailCssAndJs = false
    var adressayfasiniwebviewgoster = ""
    var anasayfadaurundegerlendirmegoster: String? = "0"
    var bestSellingProductsActive = false
    var productDetailCommentsDateInactive = false
    var newCategoryService = false
    var creditCardSpecialDiscount: Double? = 0.0
    var myAddressesUseLocation = ""
    var categoryBanner = ""
    var productDetailLabelSupport = ""
    var pointSystem = ""
    var siteVersion = 0
    var virtualCurrencyEnabled = false
    var ProductDetailYouMightLikePresence = false
    var basketYouMightLikePresence = false

    // Product and product list
    var productMinOrderCountSettings: List<InitModel.Settings.Product.MinOrderCount>? = ArrayList()
    /**
     * This is a val, so the list object itself never changes. The settings have to fill or clear
     * it in place, and anyone holding a reference to it sees those changes.
     */
    val productDetailTitleBarDataList: ArrayList<ProductDetailTitleBarModel> = ArrayList()
    var productListSpecialDiscountInTheCart: InitModel.Settings.ProductList? = null
    var productDetailShowcaseSetting: InitModel.Settings.DetailShowcase? = null

    // Search bar
    var hideBarcodeIconFromSearchBar = false
    var hideMicrophoneIconFromSearchBar = false
    var searchBarHomeExtraAction: String? = null

    // Tags
    var favoriteTagData: InitModel.Settings.Tags.Tag? = null
    /**
     * Config turns positionList and positionDetail of these tag fields into TagPosition values, so
     * a tag left null reads as hide. stockOutTagData also gives Config its translated text, which
     * is empty while the tag is null.
     */
    var newTagData: InitModel.Settings.Tags.Tag? = null
    var stockTagData: InitModel.Settings.Tags.Tag? = null
    var stockOutTagData: InitModel.Settings.Tags.Tag? = null
    var shareTagData: InitModel.Settings.Tags.Tag? = null
    var stockAlarmData: InitModel.Settings.Tags.Tag? = null
    var priceAlarmData: InitModel.Settings.Tags.Tag? = null
    var s1TagData: InitModel.Settings.Tags.Tag? = null
    var s2TagData: InitModel.Settings.Tags.Tag? = null
    var s3TagData: InitModel.Settings.Tags.Tag? = null
    var s4TagData: InitModel.Settings.Tags.Tag? = null
    var opportunityTagData: InitModel.Settings.Tags.Tag? = null
    var freeShippingTagData: InitModel.Settings.Tags.Tag? = null
    var relatedProductsTagData: InitModel.Settings.Tags.Tag? = null
    var addressAlertMessageTagData: InitModel.Settings.Tags.Tag? = null
    var loginAlertMessage: InitModel.Settings.Tags.Tag? = null
    var returnMessage: InitModel.Settings.Tags.Tag? = null
    var b2bProductDetails: InitModel.Settings.Tags.Tag? = null

    // Other sections
    var sifremiUnuttumAktif: InitModel.Settings.ForgotPassword? = null
    var messageProductRepetition: InitModel.Settings.MessageModel? = null
    /**
     * contactInformation, basketItems and cancelReturn start as empty lists rather than null,
     * unlike the other fields of these sections.
     */
    var contactInformation: MutableList<InitModel.Settings.Contact> = ArrayList()
    var loginCustomizeSettings: InitModel.Settings.LoginCustomizeModel? = null
    var appVariables: InitModel.Settings.Variables? = null
    var localNotification: List<InitModel.Settings.LocalNotification>? = null
    var basketItems: ArrayList<CommonPageItem> = ArrayList()
    var cancelReturn: ArrayList<InitModel.Settings.CancelReturn> = ArrayList()
    var addressFields: List<AddressFieldModel>? = null

    // Coupon rain
    var kuponYagmuruEnabled = false
    var kuponYagmuruCouponCodes: ArrayList<String> = ArrayList()
    /**
     * The field's type is non-null and it starts as a fresh instance, so readers never see null;
     * the code list above it starts empty.
     */
    var kuponYagmuru = KuponYagmuru()
}
