/*
 * Supplies placeholder rows for the discount product list. onCreateDefViewHolder builds header,
 * shop or product holders from the view type, and it picks the product layout from layoutResId.
 * convert puts each holder into its shimmer state and blanks its visible texts. layoutResId must
 * be set before holders are created for it to take effect, and only the two product layouts it
 * checks are accepted.
 */
package com.dalnolix.business.shimmer

import android.view.ViewGroup
import android.widget.TextView

import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.R
import com.dalnolix.business.main.fragment.discount.page.adapter.BaseDiscountListAdapter
import com.dalnolix.business.main.fragment.discount.page.adapter.NormalDiscountProductAdapter
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.discount.page.viewholder.BaseProductViewHolder
import com.dalnolix.business.main.fragment.discount.page.viewholder.FilterHeaderViewHolder
import com.dalnolix.business.main.fragment.discount.page.viewholder.ProductLineViewHolder
import com.dalnolix.business.main.fragment.discount.page.viewholder.ProductRectViewHolder
import com.dalnolix.business.main.fragment.discount.page.viewholder.ShopItemViewHolder

/**
 * The layout id passed to the base class is 0 because this class builds every holder itself in
 * onCreateDefViewHolder.
 */
class ShimmerDiscountAdapter : BaseDiscountListAdapter(0) {

    /**
     * Selects the product row style. Only item_list_rect_product and item_list_line_product are
     * handled, and any other value makes product holder creation throw.
     */
    var layoutResId: Int = R.layout.item_list_rect_product

    override fun convert(helper: BaseViewHolder, item: ProductDiscountItem) {

        // The branches test the holder type in order, so a holder that matches several types gets
        // only the first branch, and holders matching none are left unbound.
        when (helper) {
            is BaseProductViewHolder -> {
                helper.bindShimmer()
                try {
                    // The text beside the tag view is found by position, as its parent's first
                    // child. If the parent is null or not a ViewGroup, or that child is not a
                    // TextView, the cast throws. The exception is only printed, and the row stays
                    // as bindShimmer left it.
                    val parent = helper.getTagView().parent  as ViewGroup
                    //得到view
                    val activityView = parent.getChildAt(0)
                    val textView:TextView = activityView as TextView
                    textView.text = ""
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            is FilterHeaderViewHolder -> {
                helper.bindShimmer()
                // The filter labels are emptied so that the header shows only its shimmer blocks.
                helper.mPriceText.text = ""
                helper.mNewestText.text = ""
                helper.mRecommendText.text = ""
                helper.mSaleNumberText.text = ""
                helper.mSeeCoupon.text = ""
            }
            is NormalDiscountProductAdapter.SubCateHeaderViewHolder -> {

                // This header's bindShimmer needs an activity, so the context is cast to
                // CYBaseActivity, and the cast throws if the view is hosted elsewhere.
                helper.bindShimmer(helper.itemView.context as CYBaseActivity)
            }
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        // View types 20, 30 and 10 are fixed rows, and every other type becomes a product item in
        // the current layoutResId style.
        return when (viewType) {
            //筛选头部
            20 -> FilterHeaderViewHolder(parent.getItemView(R.layout.layout_list_filter_header))
            //店铺商品
            30 -> ShopItemViewHolder(parent.getItemView(R.layout.item_store_recommend_product))
            //子分类头部
            10 -> NormalDiscountProductAdapter.SubCateHeaderViewHolder(parent.getItemView(R.layout.layout_shimmer_subcate_header))
            else ->
                when (layoutResId) {
                    R.layout.item_list_rect_product -> ProductRectViewHolder(
                        parent.getItemView(
                            layoutResId
                        )
                    )
                    R.layout.item_list_line_product -> ProductLineViewHolder(
                        parent.getItemView(
                            layoutResId
                        )
                    )
                    else -> throw RuntimeException("")
                }
        }
    }
}
