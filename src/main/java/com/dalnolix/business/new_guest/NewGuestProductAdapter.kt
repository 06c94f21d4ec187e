/*
 * Adapts discount products for the new-guest list: rows inflate their own layout into
 * ProductNewGuestViewHolder. On each bind the base adapter fills the row first, and then this
 * class shows or hides the discount tag image.
 */
package com.dalnolix.business.new_guest

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalnolix.R
import com.dalnolix.business.main.fragment.discount.page.adapter.BaseDiscountListAdapter
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.discount.page.viewholder.BaseProductViewHolder

/**
 * The 0 passed up is not used for inflation, because layoutResId is declared below and read in
 * onCreateDefViewHolder.
 */
class NewGuestProductAdapter : BaseDiscountListAdapter(0) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return ProductNewGuestViewHolder(parent.getItemView(layoutResId))
    }

    /**
     * Read each time a view holder is created, so a change affects only rows created afterwards.
     */
    var layoutResId: Int = R.layout.view_item_product_adapter_new_guest

    override fun convert(helper: BaseViewHolder, item: ProductDiscountItem) {
        super.convert(helper, item)
        // The item view's context must be an Activity; otherwise as throws.
        val activity = helper.itemView.context as Activity
        (helper as? BaseProductViewHolder)?.apply {
            // Null and empty discount_img both hide the tag, and setting visibility in both
            // branches resets recycled rows.
            if (TextUtils.isEmpty(item.discount_img ?: "")) {
                getDiscountTagImg().visibility = View.GONE
            } else {
                getDiscountTagImg().visibility = View.VISIBLE
                // Disk caching is off for the tag image, so it is neither written to nor read from
                // disk.
                Glide.with(activity)
                    .load(item.discount_img)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(getDiscountTagImg())

            }
        }
    }
}
