/*
 * One product entry in the discount listing. Its fields take their names from the response keys
 * and are almost all nullable, with null as the default, so any key that is absent stays null and
 * readers must allow for it. Money values use BigDecimal rather than floating point. The class is
 * open so it can be subclassed.
 */
package com.dalnolix.business.main.fragment.discount.page.model

import com.cy.cy_tools.network.PostModelItem
import com.dalnolix.business.main.fragment.flashsale.FlashSaleInfo

import java.io.Serializable
import java.math.BigDecimal

open class ProductDiscountItem : PostModelItem() {
    /**
     * This is not nullable and starts at 0. ProductDiscountRectGridLayoutManager counts only
     * values above 0, so it treats a default item as a one-column cell.
     */
    var androidViewType = 0

    /**
     * 商品大小图
     */
    var pict_url: String? = null

    /**
     * 销量
     */
    var volume: String? = null

    /**
     * 商品来源
     */
    val shop_title: String? = null

    /**
     * 商品id
     */
    var id: Long? = null

    /**
     * 券信息
     */
    var coupon_share_url: String? = null

    /**
     * 优惠券面额
     */
    var youhuiquan: BigDecimal? = null

    var discount_img: String? = null

    var discount: String? = null

    /**
     * 折扣标签
     */
    var discount_tag: String? = null

    var zk_commission_price: BigDecimal? = null

    var coupon_url: String? = null

    var limit_coupon_number: String? = null

    /**
     * 原价
     */
    var reserve_price: BigDecimal? = null

    /**
     * 现价
     */
    var zk_final_price: BigDecimal? = null

    var title: String? = null

    var item_url: String? = null

    /**
     * 佣金
     */
    var commission: BigDecimal? = null

    var quanlimit: BigDecimal? = null

    /**
     * 商店类型
     */
    var user_type: Int? = null

    /**
     * 优惠券整数时间戳
     */
    var coupon_start_time: Long? = null

    /**
     * 优惠券整数时间戳
     */
    var coupon_end_time: Long? = null

    /**
     * 是否可用优惠券
     */
    var coupon_can_use: Int? = null

    var flash_sale_info: FlashSaleInfo? = null

    /**
     * 商品标识
     */
    var goods_sign: String? = null

    var extra: Serializable? = null

    /**
     * 商品发货地
     */
    var provcity: List<String>? = null

    var is_price_comparison: Int? = null

    /**
     * 带单商品是否可购买
     */
    var isbuy: Int? = null

    /**
     * 是否京东自营商品
     */
    var isJdSale: Int? = null
}
