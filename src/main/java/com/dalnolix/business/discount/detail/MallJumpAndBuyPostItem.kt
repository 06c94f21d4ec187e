/*
 * Adds a middle-page flag, defaulting to true, and nullable platform and price strings to
 * PostModelItem.
 */
package com.dalnolix.business.discount.detail

import com.cy.cy_tools.network.PostModelItem

class MallJumpAndBuyPostItem : PostModelItem() {
    var middle_page_status = true
    var platform: String? = null
    var commission: String? = null
    var zk_commission_price: String? = null
}
