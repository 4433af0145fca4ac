/*
 * The answer of mobile/init: the shop's settings for the app (general switches, colours, tags,
 * contact entries, login options and the rest), its languages, currencies and country defaults,
 * and where the IP country is looked up.
 */
package com.velvania.shopper.model

import com.velvania.shopper.model.response.KuponYagmuruResponse

/**
 * Every parameter has a default, so Kotlin also gives the class a parameterless constructor. A
 * reflection-based parser such as the Gson converter in NetworkModule can build it from that and
 * keep the defaults for absent keys. data defaults to an empty Data, so data.settings can be read
 * even then.
 */
data class InitModel(
    val success: Boolean = false,
    val data: Data = Data(),
    val message: List<MessageItem>? = null
) {
    /**
     * Most fields are nullable, so an absent key reads as null rather than false or 0;
     * language_list instead defaults to an empty list. basket_page here is a String, unlike
     * Settings.basket_page, which is a BasketPage under the same key one level down.
     * kvkk_last_change is a Long, wide enough for values beyond the Int range.
     */
    data class Data(
        val settings: Settings = Settings(),
        val ip_location: IpLocation? = null,
        val basket_page: String? = null,
        val siteAddress: String? = null,
        val member_order_cancellation: Boolean? = null,
        val returnable_time: Int? = null,
        val member_order_return: Boolean? = null,
        val login_by_phone: Boolean? = null,
        val store_cargo_service: Boolean? = null,
        val show_count_on_filters: Boolean? = null,
        val kvkk_last_change: Long? = null,
        val revision: Int? = null,
        val language_list: ArrayList<LanguageItem> = ArrayList(),
        val currency_list: ArrayList<CurrencyItem>? = null,
        val country_defaults: List<CountryDefault>? = null
    )

    /**
     * A single nullable text, null when the key is missing.
     */
    data class IpLocation(val service: String? = null)

    /**
     * id has a non-null type with an empty-string default; name is nullable.
     */
    data class CurrencyItem(val id: String = "", val name: String? = null)

    /**
     * Ties a code to a lang and a currency, all three nullable, so an entry can lack any of them.
     */
    data class CountryDefault(val code: String? = null, val lang: String? = null, val currency: String? = null)

    /** A text in one language, as the translations of the settings hold it. */
    data class Text(val text: String? = null)

    /**
     * Three switches typed String, not Boolean, so the parser does no conversion, and which text
     * turns a switch on is left to the code that reads it.
     */
    data class SearchBar(
        val hideBarcodeIcon: String? = null,
        val hideMicrophoneIcon: String? = null,
        val homeExtraAction: String? = null
    )

    /**
     * One overall enabled text plus an enabled text for each of five widget places, all nullable.
     */
    data class Segmentify(
        val enabled: String? = null,
        val productDetailWidgetEnabled: String? = null,
        val basketWidgetEnabled: String? = null,
        val notFoundWidgetEnabled: String? = null,
        val showcaseWidgetEnabled: String? = null,
        val productGalleryWidgetEnabled: String? = null
    )

    /**
     * The same shape as the class above, except that it has no notFoundWidgetEnabled.
     */
    data class InsiderSmartRecommendation(
        val enabled: String? = null,
        val productDetailWidgetEnabled: String? = null,
        val basketWidgetEnabled: String? = null,
        val showcaseWidgetEnabled: String? = null,
        val productGalleryWidgetEnabled: String? = null
    )

    /**
     * general, android, color and tags default to empty instances when their keys are absent;
     * every other group is nullable. contact, messages and titleBar are MutableList, so readers
     * can change them in place, and messages may hold null entries. addressAlertMessage,
     * loginAlertMessage, returnMessage and b2bProductDetails reuse the Tag shape.
     */
    data class Settings(
        val general: General = General(),
        val android: Android = Android(),
        val color: Color = Color(),
        val tags: Tags = Tags(),
        val login: LoginCustomizeModel? = null,
        val contact: MutableList<Contact>? = null,
        val bottomActionButton: BottomActionButton? = null,
        val messages: MutableList<MessageModel?>? = null,
        val typeface: TypeFaceModel? = null,
        val searchBar: SearchBar? = null,
        val sifremiUnuttumAktif: ForgotPassword? = null,
        val segmentify: Segmentify? = null,
        val insiderSmartRecommendation: InsiderSmartRecommendation? = null,
        val visilabs: Visilabs? = null,
        val product: Product? = null,
        val productList: ProductList? = null,
        val augmentedReality: AugmentedReality? = null,
        val localNotification: List<LocalNotification>? = null,
        val basket_page: BasketPage? = null,
        val hizmetsayaci: ServiceCounter? = null,
        val detailHtmlArea: DetailHtmlArea? = null,
        val kuponYagmuru: KuponYagmuruResponse? = null,
        val cancelReturn: ArrayList<CancelReturn>? = null,
        val detailShowcase: DetailShowcase? = null,
        val variables: Variables? = null,
        val addressAlertMessage: Tags.Tag? = null,
        val loginAlertMessage: Tags.Tag? = null,
        val returnMessage: Tags.Tag? = null,
        val b2bProductDetails: Tags.Tag? = null
    ) {
        // Only fiyatVirguldenSonra and fiyatVirguldenSonraSiparis have a value when absent, 2
        // each; every other field is nullable. Numeric values are typed Int, Double or Float,
        // while switches stay String.
        data class General(
            val yeniSiparisSayfasiniAktiflestir: String? = null,
            val fiyatVirguldenSonra: Int = 2,
            val fiyatVirguldenSonraSiparis: Int = 2,
            val ipBazliUlkeOtomatikSec: String? = null,
            val ipBazliDilOtomatikSec: String? = null,
            val ipBazliParaBirimiOtomatikSec: String? = null,
            val onTanimliAltUrunTur1Secili: String? = null,
            val mobileBranchOffices: String? = null,
            val altKategoriSayilariGorunsun: String? = null,
            val mobilSepetBirimiGoster: String? = null,
            val mobilKullaniciGirisiZorla: String? = null,
            val bayiGirisiZorla: String? = null,
            val urunListedeSepeteEkle: String? = null,
            val urunListedeMarkaGoster: String? = null,
            val urunDetayAdetDegistirme: String? = null,
            val category_banner: String? = null,
            val urunYorumlariGoruntulemeTipi: String? = null,
            val urunAciklamaGoruntulemeTipi: String? = null,
            val odemeSecenekleriGoruntulemeTipi: String? = null,
            val urunTeknikOzellikleriGoruntelemeTipi: String? = null,
            val mobilAnasayfaBannerOtomatikGecisSuresi: String? = null,
            val creditCardSpecialDiscount: Double? = null,
            val fiyatBilgisiLoginGerektirsin: String? = null,
            val stokYoksaFiyatGizle: String? = null,
            val stoktaOlmayanUrunuGizle: String? = null,
            val sepetteTekrarEdenUrunUyar: String? = null,
            val loginMinimumKarakter: Int? = null,
            val varyantiFotografOlarakGoster: String? = null,
            val urunDetayMarkaGosterimi: String? = null,
            val urunListeAdetDegistirme: String? = null,
            val stokUyariSayisi: Double? = null,
            val siparisIadeUrl: String? = null,
            val ucretsizKargoLimiti: String? = null,
            val urunDetayTeslimatZamaniGoster: String? = null,
            val sepetiWebviewGoster: String? = null,
            val hesabimMenusuFavoriIkonSekli: String? = null,
            val urunDetayFiltreGizle: String? = null,
            val indirimOraniGizle: String? = null,
            val kvkkOnaylamayaZorla: String? = null,
            val sepetMinimumFiyat: Double? = null,
            val siparisDetayUrl: String? = null,
            val urunDetayAdetGoruntulemeTipi: String? = null,
            val minimumResimOrani: Float? = null,
            val hediyeCekiAktif: String? = null,
            val varyantUyariMesajindaVaryantBasligiYazsin: String? = null,
            val urunDetayAciklamaDetayliGor: String? = null,
            val siparisiTekrarlaAktif: String? = null,
            val uyeMesajAktif: String? = null,
            val adressayfasiniwebviewgoster: String? = null,
            val anasayfadaurundegerlendirmegoster: String? = null,
            val firsatUrunuSayaciniGoster: String? = null,
            val coksatilanurunlerAktif: String? = null,
            val urunYorumTarihiGizle: String? = null,
            val yeniListeOzelligiGoster: String? = null,
            val platformMethodActive: String? = null,
            val viewsProducts: String? = null,
            val productDetailCssAndJs: String? = null,
            val yeniKategoriServisi: String? = null,
            val hesapSilmeAktif: String? = null,
            val adreslerimkonumkullan: String? = null,
            val urunDetayEtiketDestegi: String? = null,
            val puanSistemi: String? = null,
            val firebaseSmsDogrulamaAktif: String? = null,
            val urunDetaydaStockAlani: String? = null
        )

        // The three switches are nullable texts; the two size fields default to an empty string
        // instead of null.
        data class Android(
            val mobilUygulamadaWebGorunumuneZorla: String? = null,
            val uygulamayiGuncellemeyeZorla: String? = null,
            val uygulamayiGuncellemeMesajiGizle: String? = null,
            val urunDetayResimBoyutu: String = "",
            val urunListeResimBoyutu: String = ""
        )

        // Every colour is kept as raw, nullable text, so turning it into a colour is left to the
        // reader. md_homepage_separator_thickness is the one non-null field, defaulting to an
        // empty string.
        data class Color(
            val md_filter_opacity: String? = null,
            val md_go_to_cart_text_color: String? = null,
            val md_category_accordion_background_color: String? = null,
            val md_category_accordion_text_color: String? = null,
            val md_category_accordion_seperator_color: String? = null,
            val md_cart_campaign_color: String? = null,
            val md_cart_use_coupon_color: String? = null,
            val md_cart_buy_button_color: String? = null,
            val md_filter_button_color: String? = null,
            val md_filter_button_text_color: String? = null,
            val md_detail_variant_select_color: String? = null,
            val md_detail_add_to_cart_color: String? = null,
            val md_list_add_to_cart_color: String? = null,
            val md_list_add_to_cart_text_color: String? = null,
            val md_detail_discount_rate_color: String? = null,
            val md_list_change_display_color: String? = null,
            val md_list_filter_color: String? = null,
            val md_home_social_background_color: String? = null,
            val md_app_main_color: String? = null,
            val md_image_indicator_color: String? = null,
            val md_common_discount_rate_color: String? = null,
            val md_homepage_separator_color: String? = null,
            val md_homepage_separator_thickness: String = "",
            val md_action_bar_color: String? = null,
            val md_android_account_menu_background_color: String? = null,
            val md_android_account_menu_text_color: String? = null,
            val md_android_account_menu_back_color: String? = null,
            val md_index_title_color: String? = null,
            val md_index_list_text_color: String? = null,
            val md_index_list_background_color: String? = null,
            val md_index_balloon_text_color: String? = null,
            val md_action_bar_button_color: String? = null,
            val md_bottom_bar_background_color: String? = null,
            val md_account_background_color: String? = null,
            val md_account_text_color: String? = null,
            val md_account_frame_color: String? = null,
            val md_account_textfield_bg_color: String? = null,
            val md_account_login_button_bg_color: String? = null,
            val md_account_facebook_login_button_bg_color: String? = null,
            val md_account_google_login_button_bg_color: String? = null,
            val md_account_text_field_text_color: String? = null,
            val md_detail_variant_background_color: String? = null,
            val md_detail_variant_text_color: String? = null,
            val md_bottom_bar_button_selected_color: String? = null,
            val md_bottom_bar_button_unselected_color: String? = null,
            val md_comment_star_color: String? = null,
            val md_comment_title_color: String? = null,
            val md_index_list_icon_color: String? = null,
            val md_index_list_title_color: String? = null
        )

        // stock, stockOut, new, s1 and s2 default to an empty Tag, so when their keys are absent
        // readers get a Tag with null fields rather than null; the rest are nullable.
        data class Tags(
            val stock: Tag = Tag(),
            val stockOut: Tag = Tag(),
            val new: Tag = Tag(),
            val s1: Tag = Tag(),
            val s2: Tag = Tag(),
            val s3: Tag? = null,
            val s4: Tag? = null,
            val favorite: Tag? = null,
            val share: Tag? = null,
            val stockAlarm: Tag? = null,
            val priceAlarm: Tag? = null,
            val opportunity: Tag? = null,
            val freeShipping: Tag? = null,
            val relatedProducts: Tag? = null
        ) {
            /** A tag or notice: its colours, where it shows in lists and details, and its text. */
            data class Tag(
                val color: String? = null,
                val textColor: String? = null,
                val backgroundColor: String? = null,
                val relationTag: String? = null,
                val positionList: String? = null,
                val positionDetail: String? = null,
                val translation: Translation<Text>? = null
            )
        }

        // Both the customize list and its entries are nullable, so a reader must check each level;
        // the remaining fields are nullable texts.
        data class LoginCustomizeModel(
            val googleLoginActive: String? = null,
            val facebookLoginActive: String? = null,
            val uyeKayitAktif: String? = null,
            val bayiKayitAktif: String? = null,
            val uyeKayitKey: String? = null,
            val uyeKayitValue: String? = null,
            val bayiKayitKey: String? = null,
            val bayiKayitValue: String? = null,
            val personal_information: String? = null,
            val customize: List<Customize?>? = null
        ) {
            /**
             * key and isRequired are both nullable texts, isRequired included rather than a
             * Boolean.
             */
            data class Customize(val key: String? = null, val isRequired: String? = null)
        }

        // type and value have non-null types with empty-string defaults; the translation may be
        // missing.
        data class Contact(val type: String = "", val value: String = "", val translation: Translation<Text>? = null)

        // goPageUpButton is a text switch; actionButton nests one more group, null when absent.
        data class BottomActionButton(val goPageUpButton: String? = null, val actionButton: ActionButton? = null) {
            data class ActionButton(val active: String? = null)
        }

        // message holds its translations as plain strings, whereas Tag and Contact wrap each one
        // in Text, so the two shapes are read differently.
        data class MessageModel(val name: String? = null, val message: Translation<String>? = null)

        // This and the next two classes each wrap a single nullable text, null when the key is
        // absent.
        data class TypeFaceModel(val category_tree: String? = null)

        data class ForgotPassword(val active: String? = null)

        data class Visilabs(val enabled: String? = null)

        // variantColumnSize is an Int? that is null when absent; minOrderCount and titleBar are
        // lists of nested items, the latter mutable.
        data class Product(
            val descriptionHtmlHeader: String? = null,
            val variantColumnSize: Int? = null,
            val minOrderCount: List<MinOrderCount>? = null,
            val titleBar: MutableList<ProductDetailTitleBarModel>? = null
        ) {
            class MinOrderCount
        }

        // Each bar carries two colour texts and a text translated as plain strings, as in
        // MessageModel.
        data class ProductList(val specialPriceBar: List<SpecialPriceBar>? = null) {
            data class SpecialPriceBar(val frameColor: String? = null, val backgroundColor: String? = null, val text: Translation<String>? = null)
        }

        // A nullable list of product ids kept as strings.
        data class AugmentedReality(val productIds: List<String>? = null)

        // enabled is a real Boolean defaulting to false, unlike the text switches elsewhere;
        // hourOfDay defaults to an empty string and perOfDay to 0.
        data class LocalNotification(
            val type: String? = null,
            val enabled: Boolean = false,
            val hourOfDay: String = "",
            val perOfDay: Int = 0,
            val title: String? = null,
            val body: String? = null
        )

        // Keeps the rows in the order the answer lists them and defaults to an empty list, so
        // iterating needs no null check.
        data class BasketPage(val list: ArrayList<CommonPageItem> = ArrayList())

        // Both dates are kept as raw text, so any parsing and its format are left to the reader.
        data class ServiceCounter(val startDate: String? = null, val endDate: String? = null, val text: String? = null)

        // The HTML is kept as one nullable string.
        data class DetailHtmlArea(val html: String? = null)

        class CancelReturn

        class DetailShowcase

        class Variables
    }
}
