/*
 * Response model whose getMainList exposes its nullable item list, each item carrying an integer
 * view type, a type string and untyped data.
 */
package com.dalnolix.business.main.fragment.flow.model

import com.cy.cy_tools.network.HttpListInterface
import com.cy.cy_tools.network.PostModelItem

class HomeDiscountList : PostModelItem(), HttpListInterface {
    override fun getMainList(): Collection<*>? {
        return list
    }

    val list: List<HomeDiscountItem>? = null

    class HomeDiscountItem : PostModelItem() {
        var androidViewType: Int? = null
        var type: String? = null
        var data: Any? = null
    }
}
