/*
 * Holds one discounted product's detail as nullable properties that all start as null, so any
 * value that is never set stays null. PropertyItem holds the name/value pairs kept in properties.
 */
package com.dalnolix.business.discount.detail.model

import com.cy.cy_tools.network.PostModelItem
import com.dalnolix.business.main.fragment.flashsale.FlashSaleInfo
import java.math.BigDecimal

class DiscountProductDetailItem : PostModelItem() {

    var discount: String? = null
    var shop_url: String? = null
    var share_pict_url: String? = null
    var provcity: List<String>? = null
    var is_collect: Int? = null
    var url: String? = null
    var tpwd: String? = null
    var user_type: Int? = null
    /**
     * Prices and amounts use BigDecimal, so decimal values keep exact precision instead of
     * floating-point rounding.
     */
    var zk_final_price: BigDecimal? = null
    var volume: String? = null
    var quanlimit: String? = null
    var small_images: List<String>? = null
    var youhuiquan: BigDecimal? = null
    var num_iid: Long? = null
    var final_purchase_price: BigDecimal? = null
    var id: Long? = null
    /**
     * Mutable, so entries can be added to or removed from the list in place.
     */
    var properties: MutableList<PropertyItem>? = null
    var shop_seller_nick: String? = null
    var pict_url: String? = null
    var zk_commission_price: BigDecimal? = null
    var coupon_share_url: String? = null
    var item_url: String? = null
    var reserve_price: BigDecimal? = null
    var red_envelopes_title: String? = null
    var flash_sale_info: FlashSaleInfo? = null
    /**
     * Declared val with a null initializer, so Kotlin code cannot assign it.
     */
    val share_download_url: String? = null
    var shop_id: Long? = null
    var content: List<String>? = null
    var shop_pict_url: String? = null
    var shop_title: String? = null
    var red_envelopes_price: BigDecimal? = null
    var title: String? = null
    var commission: BigDecimal? = null
    var coupon_start_time: Long? = null
    var coupon_can_use: Int? = null
    var coupon_end_time: Long? = null

    /**
     * One name/value entry of properties; both fields are read-only and start as null.
     */
    class PropertyItem : PostModelItem() {
        val name: String? = null
        val value: String? = null
    }
}
