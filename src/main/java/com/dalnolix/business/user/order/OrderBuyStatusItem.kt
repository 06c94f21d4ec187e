/*
 * Response model for an order purchase status: order counts, a red-envelope link and a BigDecimal
 * subsidy.
 */
package com.dalnolix.business.user.order

import com.cy.cy_tools.network.PostModelItem

import java.math.BigDecimal

class OrderBuyStatusItem: PostModelItem() {
    var status: Boolean? = null
    var order_num: Int? = null
    var has_completed_order_num: Int? = null
    var red_envelopes_url: String? = null
    var subsidy: BigDecimal? = null
}
