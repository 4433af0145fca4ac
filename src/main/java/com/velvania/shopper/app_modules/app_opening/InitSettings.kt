/*
 * Applies the settings payload returned by the app-opening init call to the app's global holders:
 * InitConstants, CustomerValues, ColorsAndBackgrounds, Share and a few others. startSettings is
 * the only public entry point. It hands each section of the InitModel to a private method, which
 * reads flags, colors and lists and writes them into those shared singletons for the rest of the
 * app to read. Most string flags count as on only when they equal "1", and a color is written only
 * when addSharp returns a value, so earlier values survive missing entries. Call order matters
 * where one section reads a value another has just written, and analytics is told init is done
 * only at the end.
 */
package com.velvania.shopper.app_modules.app_opening

import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.model.InitModel
import com.velvania.shopper.model.ProductDetailTitleBarModel
import com.velvania.shopper.model.enum_.BottomActionButtonType
import com.velvania.shopper.model.enum_.ImageSizeType
import com.velvania.shopper.util.AugmentedReality
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.ProductDetailOptions
import com.velvania.shopper.util.Share
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.TypeFaceSettings
import com.velvania.shopper.util.addSharp
import com.velvania.shopper.util.toBooleanVelvaNia
import com.velvania.shopper.util.toHtmlSpanned
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

/**
 * Holds no state of its own, so every result is a side effect on shared objects. Calling
 * startSettings again with a newer InitModel overwrites what the previous call stored, except
 * where a section is null and its method is skipped.
 */
class InitSettings {

    /**
     * The web-view and hide-update flags are true only for the exact string "1", so "0", "true" or
     * null all give false. forceUpdate is stored as received, for its readers to interpret.
     */
    private fun androidSettings (settings : InitModel.Settings.Android){
        InitConstants.webApp = settings.mobilUygulamadaWebGorunumuneZorla == "1"
        InitConstants.forceUpdate = settings.uygulamayiGuncellemeyeZorla
        InitConstants.willNotUpdateControl = settings.uygulamayiGuncellemeMesajiGizle == "1"
        // Both image sizes go through ImageSizeType.getTypeByValue, so an unexpected value yields
        // whatever that lookup returns for it.
        InitConstants.imageSizeDetail = ImageSizeType.getTypeByValue(settings.urunDetayResimBoyutu)
        InitConstants.imageSizeList = ImageSizeType.getTypeByValue(settings.urunListeResimBoyutu)
    }
    /**
     * Stores the raw section and derives one of four button layouts from two flags. Example:
     * goPageUpButton "1" with actionButton.active "0" gives PAGE_UP_ONLY. goPageUpButton "0" with
     * actionButton null gives HIDE, because active?. then yields null, which is not "1".
     */
    private fun bottomActionButtonSettings(settings : InitModel.Settings.BottomActionButton){
        InitConstants.bottomActionButton = settings
        when{
            // Each branch tests both flags, so exactly one branch matches for any combination of
            // values.
            settings.goPageUpButton == "1" && settings.actionButton?.active == "1" -> InitConstants.bottomActionButtonType = BottomActionButtonType.PAGE_UP_AND_ACTION_ACTIVE
            settings.goPageUpButton == "1" && settings.actionButton?.active != "1" -> InitConstants.bottomActionButtonType = BottomActionButtonType.PAGE_UP_ONLY
            settings.goPageUpButton != "1" && settings.actionButton?.active == "1" -> InitConstants.bottomActionButtonType = BottomActionButtonType.ACTION_ONLY
            else -> InitConstants.bottomActionButtonType = BottomActionButtonType.HIDE
        }
    }
    /**
     * Each addSharp(...)?.let assigns only when addSharp returns non-null. When it returns null,
     * the ColorsAndBackgrounds default, or the value from an earlier run, stays in place.
     */
    private fun colorSettings (settings: InitModel.Settings.Color) {

        // The filter opacity is copied as is, without passing through addSharp.
        ColorsAndBackgrounds.filterAlpha = settings.md_filter_opacity
        addSharp(settings.md_go_to_cart_text_color)?.let { ColorsAndBackgrounds.goToCartTextColor = it }
        addSharp(settings.md_category_accordion_background_color)?.let { ColorsAndBackgrounds.categoryScreenBackgroundColor = it }
        addSharp(settings.md_category_accordion_text_color)?.let { ColorsAndBackgrounds.categoryScreenTextColor = it }
        addSharp(settings.md_category_accordion_seperator_color)?.let { ColorsAndBackgrounds.categoryScreenSeparatorColor = it }

        addSharp(settings.md_cart_campaign_color)?.let { ColorsAndBackgrounds.cartCampaignColor = it }
        addSharp(settings.md_cart_use_coupon_color)?.let { ColorsAndBackgrounds.cartUseCouponColor = it }
        addSharp(settings.md_cart_buy_button_color)?.let { ColorsAndBackgrounds.cartBuyButtonColor = it }

        addSharp(settings.md_filter_button_color)?.let { ColorsAndBackgrounds.filterButtonColor = it }
        addSharp(settings.md_filter_button_text_color)?.let { ColorsAndBackgrounds.filterButtonTextColor = it }

        addSharp(settings.md_detail_variant_select_color)?.let { ColorsAndBackgrounds.detailVariantSelectColor = it }
        addSharp(settings.md_detail_add_to_cart_color)?.let { ColorsAndBackgrounds.detailAddtoCartColor = it }

        addSharp(settings.md_list_add_to_cart_color)?.let { ColorsAndBackgrounds.listAddToCartColor = it }
        addSharp(settings.md_list_add_to_cart_text_color)?.let { ColorsAndBackgrounds.listAddToCartTextColor = it }
        addSharp(settings.md_detail_discount_rate_color)?.let { ColorsAndBackgrounds.detailDiscountRateColor = it }
        addSharp(settings.md_list_change_display_color)?.let { ColorsAndBackgrounds.listChangeDisplayColor = it }
        addSharp(settings.md_list_filter_color)?.let { ColorsAndBackgrounds.listFilterColor = it }
        addSharp(settings.md_home_social_background_color)?.let { ColorsAndBackgrounds.socialMediaBackgroundColor = it }
        addSharp(settings.md_app_main_color)?.let { ColorsAndBackgrounds.appMainColor = it }
        addSharp(settings.md_image_indicator_color)?.let { ColorsAndBackgrounds.imageIndicatorColor = it }

        addSharp(settings.md_common_discount_rate_color)?.let { ColorsAndBackgrounds.commonDiscountRateColor = it }
        // The homepage separator color is written to indexBackgroundColor, not to a separator
        // field.
        addSharp(settings.md_homepage_separator_color)?.let { ColorsAndBackgrounds.indexBackgroundColor = it }

        addSharp(settings.md_image_indicator_color)?.let { ColorsAndBackgrounds.imageIndicatorColor = it }
        addSharp(settings.md_action_bar_color)?.let { ColorsAndBackgrounds.actionBarColor = it }
        addSharp(settings.md_android_account_menu_background_color)?.let { ColorsAndBackgrounds.accountMenuBackgroundColor = it }
        addSharp(settings.md_android_account_menu_text_color)?.let { ColorsAndBackgrounds.accountMenuTextColor = it }
        addSharp(settings.md_android_account_menu_back_color)?.let { ColorsAndBackgrounds.accountMenuBackColor = it }
        addSharp(settings.md_index_title_color)?.let { ColorsAndBackgrounds.indexTitleColor = it }
        addSharp(settings.md_index_list_text_color)?.let { ColorsAndBackgrounds.indexListTextColor = it }
        addSharp(settings.md_index_list_background_color)?.let { ColorsAndBackgrounds.indexListBackgroundColor = it }
        addSharp(settings.md_index_balloon_text_color)?.let { ColorsAndBackgrounds.indexBalloonTextColor = it }
        addSharp(settings.md_action_bar_button_color)?.let { ColorsAndBackgrounds.actionBarButtonColor = it }
        addSharp(settings.md_bottom_bar_background_color)?.let { ColorsAndBackgrounds.bottomBarBackgroundColor = it }
        addSharp(settings.md_account_background_color)?.let { ColorsAndBackgrounds.accountBackgroundColor = it }
        // md_account_text_color feeds accountTextFrameColor.
        addSharp(settings.md_account_text_color)?.let { ColorsAndBackgrounds.accountTextFrameColor = it }
        addSharp(settings.md_account_frame_color)?.let { ColorsAndBackgrounds.accountFrameColor = it }
        addSharp(settings.md_account_textfield_bg_color)?.let { ColorsAndBackgrounds.textFieldBackgroundColor = it }
        addSharp(settings.md_account_login_button_bg_color)?.let { ColorsAndBackgrounds.loginButtonBackgroundColor = it }
        addSharp(settings.md_account_facebook_login_button_bg_color)?.let { ColorsAndBackgrounds.facebookLoginButtonBackgroundColor = it }
        addSharp(settings.md_account_google_login_button_bg_color)?.let { ColorsAndBackgrounds.googleLoginButtonBackgroundColor = it }
        addSharp(settings.md_account_text_field_text_color)?.let { ColorsAndBackgrounds.textFieldTextColor = it }
        addSharp(settings.md_detail_variant_background_color)?.let { ColorsAndBackgrounds.detailVariantBackgroundColor = it }
        addSharp(settings.md_detail_variant_text_color)?.let { ColorsAndBackgrounds.detailVariantTextColor = it }
        addSharp(settings.md_bottom_bar_button_selected_color)?.let { ColorsAndBackgrounds.bottomBarButtonSelectedColor = it }
        addSharp(settings.md_bottom_bar_button_unselected_color)?.let { ColorsAndBackgrounds.bottomBarButtonUnselectedColor = it }
        addSharp(settings.md_comment_star_color)?.let { ColorsAndBackgrounds.commentStarColor = it }
        addSharp(settings.md_comment_title_color)?.let { ColorsAndBackgrounds.commentTitleColor = it }
        addSharp(settings.md_index_list_icon_color)?.let { ColorsAndBackgrounds.indexListIconColor = it }
        addSharp(settings.md_index_list_title_color)?.let { ColorsAndBackgrounds.indexListTitleColor = it }
        // A thickness that is not a whole number, such as "1.5" or "", falls back to 0.
        InitConstants.homepageSeparatorThickness = settings.md_homepage_separator_thickness.toIntOrNull() ?: 0
    }
    /**
     * Stores the description header, variant column size and minimum order settings, then returns
     * titleBar itself, since apply returns its receiver; that result may be null or empty.
     * productDetailTitleBarDataList is cleared and refilled only when the list has entries, so an
     * empty list keeps the defaults already held there.
     */
    private fun productSettings(settings: InitModel.Settings.Product): MutableList<ProductDetailTitleBarModel>? {

        // A null header becomes the empty string, and a null column size becomes 0.
        CustomerValues.productDescriptionHtmlHeader = settings.descriptionHtmlHeader ?: ""
        InitConstants.variantColumnSize = settings.variantColumnSize ?: 0
        InitConstants.productMinOrderCountSettings = settings.minOrderCount

        return settings.titleBar?.apply {
            Timber.i("Product Detail titleBar null değil. Boş mu diye bakacağız.")
            if (this.isNotEmpty()){
                Timber.e("Product Detail titleBar dolu.")
                InitConstants.productDetailTitleBarDataList.clear()
                InitConstants.productDetailTitleBarDataList.addAll(this)
            }
            else{
                Timber.w("Product Detail titleBar data boş. Default ayarlar uygulanacak.")
            }
        }
    }

    /**
     * Stores the whole product list section, then takes the special price bar colors from its
     * first entry only.
     */
    private fun productList(productList: InitModel.Settings.ProductList){
        InitConstants.productListSpecialDiscountInTheCart = productList
            // The border color is set only when that entry has a frameColor and addSharp returns a
            // value for it.
            productList.specialPriceBar?.firstOrNull()?.let { item ->
                item.frameColor?.let {
                    addSharp(it)?.let { ColorsAndBackgrounds.specialDiscountInTheCartBorderColor = it }
            }
        }
        // The background color goes through the same null chain, so a null specialPriceBar leaves
        // the current background color unchanged.
        addSharp(productList.specialPriceBar?.firstOrNull()?.backgroundColor)?.let {
            ColorsAndBackgrounds.specialDiscountInTheCartBackgroundColor = it }

    }
    /**
     * Both icon visibility flags come from toBooleanVelvaNia conversions. The extra home action is
     * stored unchanged.
     */
    private fun searchBarSettings(settings: InitModel.SearchBar){
        InitConstants.hideBarcodeIconFromSearchBar = settings.hideBarcodeIcon.toBooleanVelvaNia()
        InitConstants.hideMicrophoneIconFromSearchBar = settings.hideMicrophoneIcon.toBooleanVelvaNia()
        InitConstants.searchBarHomeExtraAction = settings.homeExtraAction
    }

    /**
     * Maps each widget flag of this recommendation section to its CustomerValues switch with
     * toBooleanVelvaNia. It runs only when the section is present; otherwise the switches keep their
     * earlier values.
     */
    private fun segmentifySettings(settings: InitModel.Segmentify){
        CustomerValues.segmentifyEnabled = settings.enabled.toBooleanVelvaNia()
        CustomerValues.segmentifyProductPageWidgetEnabled = settings.productDetailWidgetEnabled.toBooleanVelvaNia()
        CustomerValues.segmentifyBasketPageWidgetEnabled = settings.basketWidgetEnabled.toBooleanVelvaNia()
        CustomerValues.segmentifyNotFoundPageWidgetEnabled = settings.notFoundWidgetEnabled.toBooleanVelvaNia()
        CustomerValues.segmentifyShowcaseWidgetEnabled = settings.showcaseWidgetEnabled.toBooleanVelvaNia()
        CustomerValues.segmentifyProductGalleryWidgetEnabled = settings.productGalleryWidgetEnabled.toBooleanVelvaNia()
    }

    private fun typefaceSettings(settings: InitModel.Settings.TypeFaceModel){
        // The string template turns a null category_tree into the text "null" rather than leaving
        // it null.
        TypeFaceSettings.categoryTree = "${settings.category_tree}"
    }

    private fun forgotPasswordActiveSettings(settings: InitModel.Settings.ForgotPassword){
        InitConstants.sifremiUnuttumAktif = settings
    }
    /**
     * map is used only for its side effects, and the list it produces is discarded.
     */
    private fun messages(settings: MutableList<InitModel.Settings.MessageModel?>){
        settings.map {
            // Only an entry named productRepetitionInCart is stored, and if several share that
            // name the last one wins. A null entry falls into the else branch and logs a null
            // name.
            if (it?.name == "productRepetitionInCart" ){
                InitConstants.messageProductRepetition = it
                Timber.e("productRepetitionIncart message -> $it")
            }
            else{
                Timber.e("messages name alanında beklenilen bir değer değil : ${it?.name}")
            }
        }
    }

    private fun contactSettings(settings: MutableList<InitModel.Settings.Contact>){
        InitConstants.contactInformation = settings
    }

    /**
     * Writes three persisted flags to Share; the SMS and stock-area flags are true only for "1".
     * subscribeCheck is first reset to false. It becomes true only when both service counter dates
     * are present and today lies outside the range they span.
     */
    private fun shared (data : InitModel){
        val smsDogruma = data.data.settings.general.firebaseSmsDogrulamaAktif
        if (smsDogruma == "1") {
            Share.put("smsDogrulamaAktif", true)
        } else {
            Share.put("smsDogrulamaAktif", false)
        }
        val urunDetayStockAlani = data.data.settings.general.urunDetaydaStockAlani
        if (urunDetayStockAlani == "1") {
            Share.put("urunDetaydaStockAlani", true)
        } else {
            Share.put("urunDetaydaStockAlani", false)
        }
        val startDate = data.data.settings.hizmetsayaci?.startDate
        val endDate = data.data.settings.hizmetsayaci?.endDate
        val hizmetsayaciText = data.data.settings.hizmetsayaci?.text

        // The reset comes before the date check, so a payload without dates also clears a true
        // value left by an earlier run.
        Share.put("subscribeCheck", false)

        // subscribeText is written only when both dates exist; otherwise the previous text stays
        // in Share.
        if (startDate != null && endDate != null) {
            Share.put("subscribeText", hizmetsayaciText)
            Timber.d("startDate $startDate endDate: $endDate ")
            // The locale is built from the app language and the country ISO. shared runs before
            // startSettings may set appLanguage, so it uses the language held before this call.
            val simpleDateFormat = SimpleDateFormat(
                "dd/MM/yyyy",
                Locale(CustomerValues.appLanguage, Tool.getCountryIso())
            )
            // Formatting the current time as a day string and parsing it back drops the time of
            // day. All three Dates then sit at midnight of their day, so the comparison works on
            // whole days.
            val currentDate = simpleDateFormat.format(Date().getTime())
            val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale(CustomerValues.appLanguage, Tool.getCountryIso()))

            val startAnnouncementParsedDate: Date?
            val endAnnouncementParsedDate: Date?
            var currentAnnouncementParsedDate: Date?

            currentAnnouncementParsedDate = dateFormat.parse(currentDate)
            startAnnouncementParsedDate = dateFormat.parse(startDate)
            endAnnouncementParsedDate = dateFormat.parse(endDate)

            if (currentAnnouncementParsedDate == null) {
                currentAnnouncementParsedDate = Date()
            }
            val startDateTime = (startAnnouncementParsedDate ?: Date()).time
            val endDateTime = (endAnnouncementParsedDate ?: Date()).time
            val currentDateTime = currentAnnouncementParsedDate.time

            // Both bounds are inclusive. When today is the start day or the end day, its time
            // equals that bound after the midnight normalisation, so subscribeCheck stays false.
            // Any day before the start or after the end sets it to true.
            if (currentDateTime >= startDateTime && currentDateTime <= endDateTime) {
                Share.put("subscribeCheck", false)
                Timber.d("abonelik devam ediyor ")
            } else {
                Share.put("subscribeCheck", true)
                Timber.d("abonelik devam etmiyor")
            }
        }
    }
    /**
     * The colors of stock, stockOut, s1, s2 and new are read without null checks, while
     * opportunity, freeShipping, s3 and s4 are optional. Any color for which addSharp returns null
     * leaves the existing one. After the colors, every tag object, nullable ones included, is
     * stored in InitConstants as received, so screens can read their other fields later.
     */
    private fun tagsSettings(settings  : InitModel.Settings.Tags){
        addSharp(settings.stock.color)?.let { ColorsAndBackgrounds.commonStockTagColor = it }
        addSharp(settings.stockOut.color)?.let { ColorsAndBackgrounds.commonSoldOutColor = it }

        addSharp(settings.s1.color)?.let { ColorsAndBackgrounds.commonS1TagColor = it }
        addSharp(settings.opportunity?.textColor)?.let { ColorsAndBackgrounds.commonOpportunityTagTextColor = it }
        addSharp(settings.opportunity?.backgroundColor)?.let { ColorsAndBackgrounds.commonOpportunityTagBackgroundColor = it }
        addSharp(settings.freeShipping?.textColor)?.let { ColorsAndBackgrounds.commonFreeShippingTagTextColor = it }
        addSharp(settings.freeShipping?.backgroundColor)?.let { ColorsAndBackgrounds.commonFreeShippingTagBackgroundColor = it }
        addSharp(settings.s2.color)?.let { ColorsAndBackgrounds.commonS2TagColor = it }

        settings.s3?.let{
            addSharp(it.color)?.let { color -> ColorsAndBackgrounds.commonS3TagColor = color }
        }

        addSharp(settings.s4?.color)?.let { ColorsAndBackgrounds.commonS4TagColor = it }
        // The new tag's single color is written to the field that serves both the tag and its
        // background.
        addSharp(settings.new.color)?.let { ColorsAndBackgrounds.commonNewTagAndBackgroundColor = it }

        InitConstants.favoriteTagData = settings.favorite
        InitConstants.newTagData = settings.new
        InitConstants.stockTagData = settings.stock
        InitConstants.stockOutTagData = settings.stockOut
        InitConstants.shareTagData = settings.share
        InitConstants.stockAlarmData = settings.stockAlarm
        InitConstants.priceAlarmData = settings.priceAlarm
        InitConstants.s1TagData = settings.s1
        InitConstants.s2TagData = settings.s2
        InitConstants.s3TagData = settings.s3
        InitConstants.s4TagData = settings.s4
        InitConstants.opportunityTagData = settings.opportunity
        InitConstants.freeShippingTagData = settings.freeShipping
        InitConstants.relatedProductsTagData = settings.relatedProducts
    }


    /**
     * Follows the same pattern as the other recommendation section: each widget flag becomes a
     * CustomerValues switch through toBooleanVelvaNia.
     */
    private fun insiderSettings(settings  : InitModel.InsiderSmartRecommendation){
        CustomerValues.insiderSmartRecommendationEnabled = settings.enabled.toBooleanVelvaNia()
        CustomerValues.insiderSmartRecommendationProductPageWidgetEnabled = settings.productDetailWidgetEnabled.toBooleanVelvaNia()
        CustomerValues.insiderSmartRecommendationBasketPageWidgetEnabled = settings.basketWidgetEnabled.toBooleanVelvaNia()
        CustomerValues.insiderSmartRecommendationShowcaseWidgetEnabled = settings.showcaseWidgetEnabled.toBooleanVelvaNia()
        CustomerValues.insiderSmartRecommendationProductGalleryWidgetEnabled = settings.productGalleryWidgetEnabled.toBooleanVelvaNia()
    }

    /**
     * Accepts a null section and then fills every value from the defaults shown. Example: with
     * login null, Google and Facebook login are off, member registration is on because its default
     * is "1", and dealer registration is off. Keys and values become empty strings,
     * personalInformation becomes "0", and loginCustomizeSettings becomes null.
     */
    private fun loginSettings(login: InitModel.Settings.LoginCustomizeModel?){
        CustomerValues.activeGoogleLogin = (login?.googleLoginActive ?: "0").toBooleanVelvaNia()
        CustomerValues.activeFacebookLogin = (login?.facebookLoginActive ?: "0").toBooleanVelvaNia()
        CustomerValues.activeMemberRegister = (login?.uyeKayitAktif ?: "1").toBooleanVelvaNia()
        CustomerValues.activeDealerRegister = (login?.bayiKayitAktif ?: "0").toBooleanVelvaNia()
        CustomerValues.customerRegisterKey = login?.uyeKayitKey ?: ""
        CustomerValues.customerRegisterValue = login?.uyeKayitValue ?: ""
        CustomerValues.dealerRegisterKey = login?.bayiKayitKey ?: ""
        CustomerValues.dealerRegisterValue = login?.bayiKayitValue ?: ""
        CustomerValues.personalInformation = login?.personal_information ?: "0"
        InitConstants.loginCustomizeSettings = login
    }

    /**
     * Reads mostly top-level fields of init.data rather than of settings; the HTML area and the
     * account deletion flag are the exceptions. It must run before generalSettings, which reads
     * the cartWebviewUrl set here.
     */
    private fun customerSettings(init: InitModel) {
        // The HTML is converted with toHtmlSpanned and only the string form of the result is kept.
        // A null anywhere along the chain yields "".
        CustomerValues.detailHtmlArea = init.data.settings.detailHtmlArea?.html?.toHtmlSpanned()?.toString() ?: ""
        CustomerValues.cartWebviewUrl = init.data.basket_page ?: ""
        CustomerValues.orderCancelable = init.data.member_order_cancellation ?: false
        // returnable_time is treated as days and converted to seconds. For example, 14 gives 14 *
        // 24 * 60 * 60 = 1,209,600, and null gives 0.
        CustomerValues.orderReturnDeadlineSecond=(init.data.returnable_time ?: 0) * 24 * 60 * 60
        CustomerValues.orderCanReturn = init.data.member_order_return ?: false
        CustomerValues.activeLoginByPhone = init.data.login_by_phone ?: false
        CustomerValues.activeLocationBasedShipping = init.data.store_cargo_service ?: false
        CustomerValues.activeFilterCount = init.data.show_count_on_filters
        CustomerValues.kvkkLastChange = init.data.kvkk_last_change ?: 0
        CustomerValues.siteAddress = init.data.siteAddress

        // A new ArrayList receives the country defaults, so a null country_defaults becomes an
        // empty list rather than null.
        val countryArrayList = ArrayList<InitModel.CountryDefault?>()
        countryArrayList.addAll(init.data.country_defaults ?: arrayListOf())
        CustomerValues.countryDefaults = ArrayList(countryArrayList.filterNotNull())

        CustomerValues.deleteAccountButtonActive = (init.data.settings.general.hesapSilmeAktif == "1")
    }
    /**
     * Converts the general flags. Most nullable strings get a default before the check, so a
     * missing value means off unless the default given is "1". This applies to
     * hidePricesIfNoStock, activeCouponList and adressayfasiniwebviewgoster.
     */
    private fun generalSettings(settings: InitModel.Settings.General) {
        CustomerValues.newOrder = settings.yeniSiparisSayfasiniAktiflestir == "1"
        CustomerValues.virguleChar = settings.fiyatVirguldenSonra
        CustomerValues.ipConstantCountry = settings.ipBazliUlkeOtomatikSec.toBooleanVelvaNia()
        CustomerValues.virguleCharOrder = settings.fiyatVirguldenSonraSiparis
        CustomerValues.ipConstantCurrency = (settings.ipBazliParaBirimiOtomatikSec ?: "0") == "1"

        InitConstants.autoSelectFirstVariant = (settings.onTanimliAltUrunTur1Secili ?: "0") == "1"
        InitConstants.showBranchOffices = (settings.mobileBranchOffices ?: "0") == "1"
        InitConstants.showCategoryChildCount = (settings.altKategoriSayilariGorunsun ?: "0") == "1"
        InitConstants.showBasketStockUnit = (settings.mobilSepetBirimiGoster ?: "0") == "1"
        InitConstants.forceLogin = (settings.mobilKullaniciGirisiZorla ?: "0") == "1" // Uygulama zorunlu üye girişli olmalı mı
        InitConstants.forceDealer = (settings.bayiGirisiZorla ?: "0") == "1" // Uygulama zorunlu bayi girişli olmalı mı


        InitConstants.showAddCartInList = (settings.urunListedeSepeteEkle ?: "0") == "1" // Listede Sepete Ekle butonu gösterilsin mi?
        InitConstants.showBrandInProductList = (settings.urunListedeMarkaGoster ?: "0") == "1" // Ürün listesinde markayı göster
        InitConstants.showAmountChange = (settings.urunDetayAdetDegistirme ?: "0") == "1" // Ürün detayda kaç adet ürünü istediğinizi gösterir
        InitConstants.categoryBanner = "${settings.category_banner}"

        // Each of the four detail sections falls back to the display type "clickable" when the
        // server sends none.
        ProductDetailOptions.setProductDetailOption(ProductDetailOptions.detailOptions.Comment, settings.urunYorumlariGoruntulemeTipi ?: "clickable")
        ProductDetailOptions.setProductDetailOption(ProductDetailOptions.detailOptions.Description, settings.urunAciklamaGoruntulemeTipi ?: "clickable")
        ProductDetailOptions.setProductDetailOption(ProductDetailOptions.detailOptions.Installment, settings.odemeSecenekleriGoruntulemeTipi ?: "clickable")
        ProductDetailOptions.setProductDetailOption(ProductDetailOptions.detailOptions.Technicial, settings.urunTeknikOzellikleriGoruntelemeTipi ?: "clickable")

        // A null auto-advance value gives 6.
        CustomerValues.bannerSlideTime = settings.mobilAnasayfaBannerOtomatikGecisSuresi?.toInt() ?: 6


        InitConstants.creditCardSpecialDiscount = settings.creditCardSpecialDiscount ?: 0.0   // KREDİ KARTI ÖZEL İNDİRİM ORANI
        InitConstants.hidePricesIfNoLogin = settings.fiyatBilgisiLoginGerektirsin.toBooleanVelvaNia()

        InitConstants.hidePricesIfNoStock = (settings.stokYoksaFiyatGizle ?: "1").toBooleanVelvaNia()
        InitConstants.stockOutProductsHide = settings.stoktaOlmayanUrunuGizle.toBooleanVelvaNia()
        InitConstants.activeMessageProductRepetition = (settings.sepetteTekrarEdenUrunUyar == "1")
        InitConstants.loginMinimumCharacter = settings.loginMinimumKarakter ?: 6 // Übe kaydı için verilen değer kadar daha az karakter uyarı verir
        InitConstants.variantAsPhoto = (settings.varyantiFotografOlarakGoster == "1") //varyant ürün detayda fotograf olarak gözükecek
        InitConstants.showProductBrand = (settings.urunDetayMarkaGosterimi == "1")
        InitConstants.showQuantityCustomizationInProductList = settings.urunListeAdetDegistirme == "1" // ürün listesinde sepete ekle kısmında adet değiştirme özelliği gözükür.
        InitConstants.productRunningOutCount =  settings.stokUyariSayisi ?: 0.0
        InitConstants.refundFormUrl = settings.siparisIadeUrl ?: ""
        InitConstants.freeShippingLimit = settings.ucretsizKargoLimiti ?: ""
        InitConstants.showDeliveryTimeAtProductDetail = settings.urunDetayTeslimatZamaniGoster.toBooleanVelvaNia()
        // The cart opens in a web view only if the flag converts to true and customerSettings, run
        // earlier in startSettings, stored a non-blank cart URL. With a null or blank basket_page
        // it stays false whatever the flag says.
        InitConstants.openCartInWebview = settings.sepetiWebviewGoster.toBooleanVelvaNia() && CustomerValues.cartWebviewUrl.isNotBlank()
        InitConstants.myAccountHeartType = settings.hesabimMenusuFavoriIkonSekli ?: "heart"
        InitConstants.hideProductDetailFilter = settings.urunDetayFiltreGizle.toBooleanVelvaNia()
        InitConstants.hideDiscountPercentView = settings.indirimOraniGizle.toBooleanVelvaNia()
        InitConstants.forceKvkkApprove = settings.kvkkOnaylamayaZorla.toBooleanVelvaNia()
        InitConstants.minCartPrice = settings.sepetMinimumFiyat ?: 0.0
        InitConstants.orderDetailUrl = settings.siparisDetayUrl ?: ""
        InitConstants.urunDetayAdetGoruntulemeTipi = settings.urunDetayAdetGoruntulemeTipi ?: ""
        InitConstants.minImageRatio = settings.minimumResimOrani
        InitConstants.activeCouponList = (settings.hediyeCekiAktif ?: "1").toBooleanVelvaNia()
        InitConstants.varyantUyariMesajindaVaryantBasligiYazsin = settings.varyantUyariMesajindaVaryantBasligiYazsin.toBooleanVelvaNia()
        InitConstants.urunDetayAciklamaDetayliGor = settings.urunDetayAciklamaDetayliGor.toBooleanVelvaNia()
        InitConstants.siparisiTekrarlaAktif = settings.siparisiTekrarlaAktif.toBooleanVelvaNia()
        InitConstants.uyeMesajAktif = (settings.uyeMesajAktif ?: "0").toBooleanVelvaNia()
        InitConstants.adressayfasiniwebviewgoster = settings.adressayfasiniwebviewgoster ?: "1"
        InitConstants.anasayfadaurundegerlendirmegoster = settings.anasayfadaurundegerlendirmegoster ?: "0"
        InitConstants.showOpportunityCounter = settings.firsatUrunuSayaciniGoster.toBooleanVelvaNia()
        InitConstants.bestSellingProductsActive = (settings.coksatilanurunlerAktif ?: "0").toBooleanVelvaNia()
        InitConstants.productDetailCommentsDateInactive = (settings.urunYorumTarihiGizle ?: "0").toBooleanVelvaNia()
        InitConstants.showNewListFeature = "${settings.yeniListeOzelligiGoster}"
        InitConstants.platformMethodActive = (settings.platformMethodActive ?: "0").toBooleanVelvaNia()
        // An empty or non-numeric string yields 0, while "12" yields 12.
        InitConstants.viewsProducts = settings.viewsProducts?.takeIf { it.isNotEmpty() }?.toIntOrNull() ?: 0

        InitConstants.productDetailCssAndJs = (settings.productDetailCssAndJs ?: "0").toBooleanVelvaNia()
        InitConstants.newCategoryService = (settings.yeniKategoriServisi ?: "0").toBooleanVelvaNia()
    }

    /**
     * A null productIds is stored as an empty list, so readers of AugmentedReality.productIds
     * always get a list.
     */
    private fun augmentedRealitySettings(settings: InitModel.Settings.AugmentedReality) {
        AugmentedReality.productIds = settings.productIds ?: listOf()
    }

    /**
     * Copies the site revision, basket list, coupon data and other nested sections. Null lists
     * become empty ArrayLists, and kuponYagmuruEnabled is false when the section or its flag is
     * missing. The string fields are built with templates, so a null source turns into the text
     * "null".
     */
    private fun initConstants(init: InitModel) {
        InitConstants.siteVersion = init.data.revision ?: 0
        InitConstants.basketItems = init.data.settings.basket_page?.list ?: arrayListOf()
        InitConstants.kuponYagmuruCouponCodes = init.data.settings.kuponYagmuru?.couponCodes ?: arrayListOf()  // Kupon Yağmuru özelliği varsa ekstra data içeriğini sakla
        InitConstants.kuponYagmuruEnabled = init.data.settings.kuponYagmuru?.enabled?.toBooleanVelvaNia() ?: false
        InitConstants.cancelReturn = init.data.settings.cancelReturn ?: arrayListOf()
        InitConstants.productDetailShowcaseSetting = init.data.settings.detailShowcase
        InitConstants.appVariables = init.data.settings.variables
        InitConstants.addressAlertMessageTagData = init.data.settings.addressAlertMessage
        InitConstants.loginAlertMessage = init.data.settings.loginAlertMessage
        InitConstants.returnMessage = init.data.settings.returnMessage
        InitConstants.b2bProductDetails = init.data.settings.b2bProductDetails
        InitConstants.myAddressesUseLocation = "${init.data.settings.general.adreslerimkonumkullan}"
        InitConstants.showNewListFeature = "${init.data.settings.general.yeniListeOzelligiGoster}"
        InitConstants.productDetailLabelSupport = "${init.data.settings.general.urunDetayEtiketDestegi}"
        InitConstants.pointSystem = "${init.data.settings.general.puanSistemi}"
    }

    /**
     * Runs every section in a fixed order. shared persists Share flags first, and customerSettings
     * precedes generalSettings because generalSettings reads the cart URL. Sections marked
     * optional run only when present, so absent ones keep their previous values. Language and
     * currency then depend on the current app, and analytics is notified last.
     */
    fun startSettings(result: InitModel) {
        shared(result)

        val settings = result.data.settings

        // Must come before generalSettings, whose openCartInWebview reads the cartWebviewUrl set
        // here.
        customerSettings(result)

        initConstants(result)

        loginSettings(settings.login)

        generalSettings(settings.general)

        androidSettings(settings.android)

        colorSettings(settings.color)

        // This and the following ?.let calls skip their method when the section is null, leaving
        // the values stored by an earlier run untouched.
        settings.contact?.let { contactSettings(it) }

        tagsSettings(settings.tags)

        settings.bottomActionButton?.let { bottomActionButtonSettings(it) }

        settings.messages?.let { messages(it)}

        settings.typeface?.let{typefaceSettings(it)}

        settings.searchBar?.let { searchBarSettings(it) }

        settings.sifremiUnuttumAktif?.let { forgotPasswordActiveSettings(it) }

        settings.segmentify?.let{segmentifySettings(it)}

        settings.insiderSmartRecommendation?.let{insiderSettings(it)}

        settings.product?.let{productSettings(it)}

        settings.productList?.let {productList(it)}

        settings.augmentedReality?.let { augmentedRealitySettings(it) }

        // Stores the whole notification list, and persists the title and body of its first entry
        // to Share.
        settings.localNotification?.let {
            InitConstants.localNotification = it
            it.firstOrNull()?.let { first ->
                Share.put("localNotificationTitle", first.title)
                Share.put("localNotificationBody", first.body)
            }
        }

        // Reassigns basketItems from the same basket_page list that initConstants read, and only
        // when the section exists.
        settings.basket_page?.let { InitConstants.basketItems = it.list }

        // For every app except the one named here, the language list and display name come from
        // the payload. For that one app, the language is fixed to "tr" and no list is stored.
        if (!ApplicationsManager.isCurrentApp(ApplicationsManager.AppName.BkmKitap)) {
            InitConstants.itemsLanguages = result.data.language_list
            // The display name is looked up from the appLanguage held at this point.
            CustomerValues.languageDisplayName = Config.getLanguageDisplayNameByKey(CustomerValues.appLanguage)
        } else {
            CustomerValues.appLanguage = "tr"
        }

        // The two apps named here get the fixed currency "TL" instead of the server list. Other
        // apps store currency_list, with null becoming an empty ArrayList.
        if (!ApplicationsManager.isCurrentApp(ApplicationsManager.AppName.Arzum, ApplicationsManager.AppName.BkmKitap)) {
            InitConstants.itemsCurrencies = result.data.currency_list ?: ArrayList()
        } else {
            CustomerValues.appCurrency = "TL"
        }

        // Called last, so analytics is told init is complete only after every setting above has
        // been stored.
        AnalyticsFunctions.initCompleted()
    }
}
