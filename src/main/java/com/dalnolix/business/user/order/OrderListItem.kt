/*
 * Describes one order entry as mutable nullable properties that start as null, so any value that
 * is never set stays null; OrderList in the fragment file holds these as its main list.
 */
package com.dalnolix.business.user.order

import com.cy.cy_tools.network.PostModelItem
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import java.math.BigDecimal

class OrderListItem : PostModelItem() {

    /**
     * 订单id
     */
    var id: Long? = null
    /**
     * 第三方订单id
     */
    var orderid: String? = null
    /**
     * 订单状态
     */
    var status: Int? = null
    /**
     * 商品名称
     */
    var title: String? = null
    /**
     *商品链接
     */
    var url: String? = null
    /**
     * 商品图片
     */
    var logo: String? = null
    /**
     * 计算佣金
     */
    var commission: BigDecimal? = null
    /**
     * 应付佣金
     */
    var payamount: BigDecimal? = null
    /**
     * 实际应付佣金金额
     */
    var amount: BigDecimal? = null
    /**
     * 下单时间
     */
    var clicktime: Long? = null

    var description: String? = null

    /**
     * Like commission and amount above, these money fields use BigDecimal, which keeps decimal
     * amounts exact.
     */
    var subsidy: BigDecimal? = null
    var deposit_price: BigDecimal? = null
    var total_commission: BigDecimal? = null
    var buy_again: BuyAgainItem? = null
    var subsidy_status: Boolean? = null
    var paytime: Long? = null
    var tk_earning_time: Long? = null

    /**
     * Nested under buy_again; every field is nullable, including is_show, so a flag that was never
     * set is null rather than false.
     */
    class BuyAgainItem: PostModelItem() {
        var is_show: Boolean? = null
        var type: String? = null
        var value: String? = null
        var data: ProductDiscountItem? = null
    }

}
