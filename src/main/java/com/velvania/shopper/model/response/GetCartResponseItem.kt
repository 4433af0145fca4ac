/*
 * The customer's cart: its product lines, campaigns, the price summary (goods, coupon, campaign,
 * personalisation, gift package, cargo, total), coupon switches and the Hopi block.
 */
package com.velvania.shopper.model.response

import com.velvania.shopper.model.PersonalizationItem
import com.velvania.shopper.model.ProductImageItem

/**
 * The answer of cart/getCart in ServiceRefactor; data is null when the body lacks it, so readers
 * go through data?. before reaching any cart field.
 */
class GetCartResponseItem(val data: DataBean? = null) : BaseResponse() {

    /**
     * Every field defaults to null, so a missing key leaves null rather than zero: a null
     * price_cargo does not mean free cargo, which is_cargo_free states on its own.
     * price_personalization is the one var, the only value here that can be changed after parsing.
     * cart_total_count is a Double, matching the Double count of each cart line.
     */
    data class DataBean(
        val products: List<ProductsBean>? = null,
        val campaign_list: List<CampaignListBean>? = null,
        val campaign_product_id: Int? = null,
        val price_cart: Double? = null,
        var price_personalization: Double? = null,
        val price_gift_package: Double? = null,
        val price_coupon: Double? = null,
        val price_campaign: Double? = null,
        val price_cargo: Double? = null,
        val price_general: Double? = null,
        val display_cargo: Boolean? = null,
        val is_cargo_free: Boolean? = null,
        val cart_total_count: Double? = null,
        val target_currency: String? = null,
        val is_buy_button_active: Boolean? = null,
        val is_favor_coupon_active: Boolean? = null,
        val favor_coupon: String? = null,
        val is_discount_coupon_active: Boolean? = null,
        val customer_code: String? = null,
        val hopi: HopiBean? = null
    ) {
        /** One cart line; variant_id is 0 for a product without variants. */
        data class ProductsBean(
            val id: String? = null,
            val title: String? = null,
            val brand: String? = null,
            val category_id: String? = null,
            val category_name: String? = null,
            val image: ProductImageItem? = null,
            val price_sell: Double? = null,
            val vat: Int? = null,
            val target_currency: String? = null,
            val stock: Double? = null,
            val in_stock: Boolean? = null,
            val stock_unit: String? = null,
            val count: Double = 0.0,
            val cart_index: Int? = null,
            val variant_id: Int? = null,
            val variant_name: String? = null,
            val personalization_id: String? = null,
            val personalization: List<PersonalizationItem>? = null,
            val is_gift_package_active: Boolean? = null,
            val gift_notes: String? = null,
            val order_notes: String? = null
        )

        /**
         * selected is a nullable Boolean, so a test like selected == true treats a missing flag as
         * not selected.
         */
        data class CampaignListBean(
            val id: String? = null,
            val group: String? = null,
            val title: String? = null,
            val description: String? = null,
            val selected: Boolean? = null
        )

        /** The Hopi block: status 1 shows it; customer is the signed-in Hopi account. */
        data class HopiBean(val status: Int? = null, val customer: Customer? = null) {
            /**
             * signedIn is an Int flag, not a Boolean, so it is compared against a number;
             * coinAmount and coinBenefitTotal are Doubles and, like every field here, are null
             * when absent.
             */
            data class Customer(
                val signedIn: Int? = null,
                val campaignCode: String? = null,
                val campaignName: String? = null,
                val coinAmount: Double? = null,
                val coinBenefitTotal: Double? = null
            )
        }
    }
}
