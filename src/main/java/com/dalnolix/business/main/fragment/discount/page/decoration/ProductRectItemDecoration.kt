/*
 * Spaces product cards in a two-column grid and gives header and other non-product rows no offset.
 */
package com.dalnolix.business.main.fragment.discount.page.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.blankj.utilcode.util.SizeUtils

class ProductRectItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val adapter = parent.adapter as BaseQuickAdapter<ProductDiscountItem, BaseViewHolder>

        val margin = SizeUtils.dp2px(8f)

        val currentPosition = parent.getChildAdapterPosition(view)
        // Counts rows with a positive view type plus adapter headers and assumes they all precede
        // the products, which have type 0 or below.
        val count = adapter.data.fold(0) { acc, productDiscountItem ->
            if (productDiscountItem.androidViewType > 0) acc + 1 else acc + 0
        } + adapter.headerLayoutCount
        if (currentPosition < count) {
            outRect.set(0, 0, 0, 0)
        } else {
            val productIndex = currentPosition - count
            // With margin m, index 0 gets m on the left and m/2 on the right, and index 1 the
            // reverse, so the gap between the columns is m.
            if (productIndex % 2 == 0) {
                // 偶数项
                outRect.set(margin, margin, margin/2, 0)
            } else {
                outRect.set(margin/2, margin, margin, 0)
            }
        }
    }
}
