/*
 * Binds a list of discount items in which each item picks its own row type, and leaves binding of
 * product rows to the view holder itself.
 */
package com.dalnolix.business.main.fragment.discount.page.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.discount.page.viewholder.BaseProductViewHolder

open class BaseDiscountListAdapter(layoutResId: Int) :
    BaseQuickAdapter<ProductDiscountItem, BaseViewHolder>(layoutResId) {

    /**
     * The view type comes from the item's androidViewType, so the data decides which holder a
     * subclass creates.
     */
    override fun getDefItemViewType(position: Int): Int {
        return data[position].androidViewType
    }

    /**
     * Holders that are not BaseProductViewHolder are left unbound here, so subclasses must handle
     * them.
     */
    override fun convert(helper: BaseViewHolder, item: ProductDiscountItem) {
        when (helper) {
            is BaseProductViewHolder -> {
                helper.bind(item)
            }
        }
    }
}
