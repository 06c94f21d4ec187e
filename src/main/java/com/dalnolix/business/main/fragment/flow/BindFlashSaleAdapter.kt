/*
 * Lists the products of the home flash-sale block horizontally in HomeFlowViewHolder's
 * flashSaleDetail. The list is copied from model.list when the adapter is built, or is empty when
 * that is null. timeItem is the slot that bindFlashSale chose. Each row binds the product, then
 * its flash-sale data labelled with that slot's time_title. The row and its image each get a
 * detail listener that carries the slot, the model, the holder and this adapter.
 */
package com.dalnolix.business.main.fragment.flow

import android.view.ViewGroup
import app.home.flow.listeners.ProductFlashSaleDetailListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.util.getItemView
import com.dalnolix.R
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.flashsale.FlashSaleFragment
import com.dalnolix.business.main.fragment.flashsale.adapter.ProductFlashSaleViewHolder
import com.dalnolix.business.main.fragment.flow.model.HomeFlashSaleModel

/**
 * The products of the home flash-sale block, all from one time slot; a product opens its detail
 * with that slot's start time.
 */
class BindFlashSaleAdapter(
    val holder: HomeFlowViewHolder,
    val model: HomeFlashSaleModel,
    val timeItem: FlashSaleFragment.TimeMenuItem
) : BaseQuickAdapter<ProductDiscountItem, ProductFlashSaleViewHolder>(
    R.layout.item_home_flash_sale_product, model.list?.toMutableList() ?: ArrayList()
) {

    /**
     * Overridden so each row is a ProductFlashSaleViewHolder, inflated from the same layout given
     * to the super constructor, which convert relies on for bind and getImage.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): ProductFlashSaleViewHolder {
        return ProductFlashSaleViewHolder(parent.getItemView(R.layout.item_home_flash_sale_product))
    }

    override fun convert(helper: ProductFlashSaleViewHolder, item: ProductDiscountItem) {
        helper.bind(item)
        helper.bindFlashSaleData(item, timeItem.time_title)
        // The whole row and its image get two separate listener instances with the same arguments,
        // so tapping either one opens the detail.
        helper.itemView.setOnClickListener(
            ProductFlashSaleDetailListener(item, timeItem, data, helper, helper, model, holder, this)
        )
        helper.getImage().setOnClickListener(
            ProductFlashSaleDetailListener(item, timeItem, data, helper, helper, model, holder, this)
        )
    }
}
