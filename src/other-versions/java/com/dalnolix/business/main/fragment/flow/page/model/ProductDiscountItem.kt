package com.dalnolix.business.main.fragment.flow.page.model

import com.cy.cy_tools.network.PostModelItem
import java.math.BigDecimal

/**
 * One product from the discount list response. Prices, commission and coupon amounts are
 * BigDecimal so money values keep exact decimal digits. Every field stays null when the response
 * omits it.
 */
class ProductDiscountItem : PostModelItem() {
    // user_type	integer	用户类型

    var user_type: Int? = null

    // zk_final_price	string	折扣价(元)
    var zk_final_price: BigDecimal? = null

    // discount	string	折扣率
    var discount: String? = null

    // commission	number double 佣金
    var commission: BigDecimal? = null

    // zk_commission_price	number double 佣金价
    var zk_commission_price: BigDecimal? = null

    // youhuiquan	number double 优惠券面额
    var youhuiquan: BigDecimal? = null

    // reserve_price	string	商品一口价(原价)
    var reserve_price: BigDecimal? = null

    // volume	string	销量
    var volume: String? = null

    // pict_url	string	商品主图
    var pict_url: String? = null

    // title	string	商品标题
    var title: String? = null

    // id	int商品id
    var id: Long? = null

    // item_url	string	商品连接
    var item_url: String? = null

    // coupon_share_url	string	领劵地址
    var coupon_share_url: String? = null

    // coupon_start_time	string	券开始时间
    var coupon_start_time: Long? = null

    // coupon_end_time	string	券结束时间
    var coupon_end_time: Long? = null

    // quanlimit	string	券满多少元
    var quanlimit: BigDecimal? = null

    // provcity	string	发货地
    var provcity: List<String>? = null

    /**
     * Not one of the response fields above; every item starts as 1 unless it is set after parsing.
     */
    var androidViewType: Int = 1
}
