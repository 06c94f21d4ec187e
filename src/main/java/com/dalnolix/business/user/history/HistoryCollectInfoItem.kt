/*
 * Holds one browsed or collected product with nullable pricing, coupon and category fields, plus a
 * non-null isSelected flag, and can copy its pricing fields onto a ProductDiscountItem.
 */
package com.dalnolix.business.user.history

import com.cy.cy_tools.network.PostModelItem
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import java.math.BigDecimal

class HistoryCollectInfoItem : PostModelItem() {
    var item_url: String? = null

    var user_type: Int? = 0

    var discount: String? = null

    var zk_commission_price: BigDecimal? = null

    var coupon_share_url: String? = null

    // 佣金
    var commission: BigDecimal? = null

    // 券后价
    var zk_final_price: BigDecimal? = null

    var pict_url : String? = null

    var title: String? = null

    /**
     * 收藏商品goods_sign
     */
    var goods_sign : String? = null

    var inputtime: Long? = 0

    var coupon_can_use: Int? = 0

    var id: Long? = 0

    var catid: Long? = null

    var catname: String? = null

    var pid: Long? = null

    var volume: String? = null

    var quanlimit: String? = null

    var youhuiquan: BigDecimal? = null

    var dateString: String? = null

    /**
     * The only non-null field; it starts false for every new item.
     */
    var isSelected: Boolean = false

    var parentname: String? = null

    /**
     * Copies just six fields: id, user_type, commission, zk_commission_price, zk_final_price and
     * goods_sign. Null values pass through unchanged, and title, picture and coupon fields are not
     * carried over.
     */
    fun convertDiscountItem(): ProductDiscountItem =
        ProductDiscountItem().apply {
            this.id = this@HistoryCollectInfoItem.id
            this.user_type = this@HistoryCollectInfoItem.user_type
            this.commission = this@HistoryCollectInfoItem.commission
            this.zk_commission_price = this@HistoryCollectInfoItem.zk_commission_price
            this.zk_final_price = this@HistoryCollectInfoItem.zk_final_price
            this.goods_sign = this@HistoryCollectInfoItem.goods_sign
        }
}
