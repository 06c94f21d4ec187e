/*
 * Wraps one page of discount products and the total count, and hands the list, which may be null,
 * to code that works through HttpListInterface.
 */
package com.dalnolix.business.main.fragment.discount.page.model

import com.cy.cy_tools.network.HttpListInterface
import com.cy.cy_tools.network.PostModelItem

class ProductDiscountList : PostModelItem(), HttpListInterface {
    /**
     * 商品列表
     */
    val list: MutableList<ProductDiscountItem>? = null

    /**
     * 查询出来的总数
     */
    val total: Long? = null

    override fun getMainList(): MutableList<ProductDiscountItem>? = list
}
