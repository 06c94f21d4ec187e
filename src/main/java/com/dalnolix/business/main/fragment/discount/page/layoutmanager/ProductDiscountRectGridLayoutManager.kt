/*
 * A two-column grid whose span lookup makes the first few positions fill the whole row. For each
 * position it counts the adapter items whose androidViewType is above zero, and any position below
 * that count spans both columns. Example: view types [1, 1, 0, 0] give a count of 2, so positions
 * 0 and 1 span 2 and positions 2 and 3 span 1.
 */
package com.dalnolix.business.main.fragment.discount.page.layoutmanager

import android.app.Activity

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem

/**
 * 优惠页面瀑布流一个占两个
 */
class ProductDiscountRectGridLayoutManager constructor(
    activity: Activity,
    adapter: BaseQuickAdapter<ProductDiscountItem, BaseViewHolder>
) : GridLayoutManager(
    activity, 2
) {
    init {
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {

                // The count is taken again from the adapter's current data on every call. A change
                // to the data or to any item's androidViewType therefore shows up in the next
                // layout pass without rebuilding the lookup.
                var count = 0
                for (item in adapter.data){
                    count+=if (item.androidViewType <= 0 ){
                        0
                    } else{
                        1
                    }
                }

                // Only the number of positive-type items is compared, not where those items sit in
                // the list.
                return if (position < count) {
                    2
                } else 1
            }
        }
    }
}
