/*
 * Binds flash-sale product rows. Each row is inflated into a ProductFlashSaleViewHolder, and the
 * base adapter fills the shared product fields first. The flash-sale extras are then added using
 * the owning fragment's current slot title.
 */
package com.dalnolix.business.main.fragment.flashsale.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup

import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalnolix.R
import com.dalnolix.business.main.fragment.discount.page.adapter.BaseDiscountListAdapter
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.flashsale.FlashSalePageFragment

open class FlashSaleRecyclerAdapter(
    val mFlashSalePageFragment: FlashSalePageFragment
) : BaseDiscountListAdapter(R.layout.fragement_flash_sale_page_recycler_item) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: ProductDiscountItem) {
        super.convert(helper, item)
        // Holders made by onCreateDefViewHolder always pass this check.
        if (helper is ProductFlashSaleViewHolder) {
            // Reads the fragment's lateinit slot; binding before it is set throws.
            val timeTitle = mFlashSalePageFragment.mTimeMenuItem.time_title
            helper.bindFlashSaleData(item, timeTitle)
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = parent.getItemView(R.layout.fragement_flash_sale_page_recycler_item)
        return ProductFlashSaleViewHolder(itemView)
    }

}
