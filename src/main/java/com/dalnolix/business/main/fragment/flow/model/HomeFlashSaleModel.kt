/*
 * Response model holding a nullable list of discounted products and a nullable list of time menu
 * entries, both null by default.
 */
package com.dalnolix.business.main.fragment.flow.model

import com.cy.cy_tools.network.PostModelItem
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.flashsale.FlashSaleFragment

class HomeFlashSaleModel : PostModelItem() {
    var list: List<ProductDiscountItem>? = null
    var time_menu: List<FlashSaleFragment.TimeMenuItem>? = null
}
