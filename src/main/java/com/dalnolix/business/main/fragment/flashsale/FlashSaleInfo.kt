/*
 * Holds flash-sale status data as nullable fields, with total_discount kept as BigDecimal for
 * exact decimal amounts.
 */
package com.dalnolix.business.main.fragment.flashsale

import com.cy.cy_tools.network.PostModelItem
import java.math.BigDecimal

class FlashSaleInfo: PostModelItem() {
    var end_time: Long? = null
    var limit_coupon_number: Int? = null
    var coupon_usage: Int? = null
    var status: Int? = null
    var total_discount: BigDecimal? = null
}
