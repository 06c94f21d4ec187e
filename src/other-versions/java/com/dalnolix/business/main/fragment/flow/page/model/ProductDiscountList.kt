/*
 * Models one page of the discount product response. getMainList passes list to HttpListInterface
 * users, and total holds the overall count.
 */
package com.dalnolix.business.main.fragment.flow.page.model

import com.cy.cy_tools.network.HttpListInterface
import com.cy.cy_tools.network.PostModelItem

class ProductDiscountList : PostModelItem(), HttpListInterface {

    // list	array	优惠商品列表
    var list: List<ProductDiscountItem>? = null

    // total	数字	总数
    var total: Long? = null

    override fun getMainList(): List<ProductDiscountItem>? {
        return list
    }

}
