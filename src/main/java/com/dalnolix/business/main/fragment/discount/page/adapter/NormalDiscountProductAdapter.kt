/*
 * Builds a discount list in which header rows and product rows share one data list, choosing a
 * holder by the item's view type: 30 for a shop row, 20 for the filter header, 10 for the
 * sub-category header, and anything else for a product cell. Product cells use the layout given
 * through setLayoutResId, which is read only when a holder is created, so it should be set before
 * the list fills. The sub-category header is bound from the fragment parameter's son list. The
 * filter header is bound from the post view model's sort and coupon state, and the shop row from
 * the item's extra. Product rows go to the base adapter, and the sub-category header fills a
 * flexbox with one inflated cell per child category.
 */
package com.dalnolix.business.main.fragment.discount.page.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cy.cy_tools.R
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.discount.detail.model.DiscountProductDetailItem
import com.dalnolix.business.discount.list.DiscountProductListActivity
import com.dalnolix.business.main.fragment.discount.model.CateGoryItem
import com.dalnolix.business.main.fragment.discount.page.BaseDiscountListFragment
import com.dalnolix.business.main.fragment.discount.page.model.DiscountListPostViewModel
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.discount.page.viewholder.FilterHeaderViewHolder
import com.dalnolix.business.main.fragment.discount.page.viewholder.ProductLineViewHolder
import com.dalnolix.business.main.fragment.discount.page.viewholder.ProductRectViewHolder
import com.dalnolix.business.main.fragment.discount.page.viewholder.ShopItemViewHolder
import com.google.android.flexbox.FlexboxLayout
import app.discount.page.click.DiscountItemHolder
import app.discount.adapter.click.SubCateClickListener
import app.jump.ImageLoader
import app.client.business.stats.EventReporter

/**
 * 这里的数据源是一串特殊的数据，既包括顶部的子分类、筛选项，也包括商品列表的数据
 * 默认情况下，商品列表单元的样式是矩形
 */
class NormalDiscountProductAdapter(
    private val discountListParam: BaseDiscountListFragment.DiscountListParam?,
    private val postViewModel: DiscountListPostViewModel,
    private val filterCallback: (String, String, Int) -> Unit
) : BaseDiscountListAdapter(0) {

    /**
     * The rect cell is the default; holders already created keep the layout they were inflated
     * with.
     */
    private var layoutResId: Int = R.layout.discount_rect_list_cell
    fun setLayoutResId(layoutResId: Int) {
        this.layoutResId = layoutResId
    }

    /**
     * Because every holder is built here, the 0 layout passed to the base constructor is never
     * inflated.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            30 -> {
                ShopItemViewHolder(parent.getItemView(R.layout.discount_shop_list_cell))
            }
            20 -> {
                FilterHeaderViewHolder(parent.getItemView(R.layout.discount_filter_header_view))
            }
            10 -> {
                SubCateHeaderViewHolder(parent.getItemView(R.layout.discount_sub_cate_header_view))
            }
            else -> {
                // For example, with the line cell set, view type 0 yields a ProductLineViewHolder;
                // an unlisted layout gives the same holder.
                when (layoutResId) {
                    R.layout.discount_rect_list_cell -> {
                        ProductRectViewHolder(parent.getItemView(layoutResId))
                    }
                    R.layout.discount_line_list_cell -> {
                        ProductLineViewHolder(parent.getItemView(layoutResId))
                    }
                    else -> {
                        // Any other cell layout (the linear lists' own) has the line cell's ids.
                        ProductLineViewHolder(parent.getItemView(layoutResId))
                    }
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: ProductDiscountItem) {
        // The cast means the list must be hosted in a CYBaseActivity, or binding throws
        // ClassCastException.
        val activity = context as CYBaseActivity
        when (helper) {
            is SubCateHeaderViewHolder -> {
                // Categories come from the fragment parameter, not the item; a null parameter or
                // son list leaves the header empty. No selection is passed, so no label is
                // highlighted and each cell takes a fifth of the row.
                helper.bindCategories(activity, discountListParam?.son) {
                    // A missing id is reported as 0 and a missing name as an empty string.
                    EventReporter.reportListClick(it.id ?: 0, it.pid, it.name ?: "")
                    // 跳到另一个列表
                    DiscountProductListActivity.start(activity, it)
                }
            }
            is FilterHeaderViewHolder -> {
                // Rebinding on each convert reapplies the callback and the current sort state, so
                // the header follows the view model after a refresh.
                helper.bind(postViewModel, filterCallback)
                helper.bindSortState(
                    postViewModel.sortTypeValue,
                    postViewModel.sortOrderValue,
                    postViewModel.isCouponValue
                )
            }
            is ShopItemViewHolder -> {
                // Background and listener are reset before binding because recycled holders may
                // carry state from an earlier row.
                helper.itemView.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.white_100)
                )
                helper.itemView.setOnClickListener(null)

                // Shop rows must carry a DiscountProductDetailItem in extra; any other value
                // throws ClassCastException.
                val productDetail = item.extra as DiscountProductDetailItem
                helper.bind(productDetail)
            }
            else -> {
                // Product rows fall through to the base adapter, which binds only
                // BaseProductViewHolder instances.
                super.convert(helper, item)
            }
        }
    }

    /**
     * Wraps the sub-category header, whose flexbox container is rebuilt from scratch on every
     * bind.
     */
    class SubCateHeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val container: ViewGroup

        init {
            container = itemView.findViewById(R.id.flexLayout)
        }

        /**
         * item is the selected category, if any; it decides the cell width and which label is
         * highlighted.
         */
        fun bindCategories(
            activity: CYBaseActivity,
            list: List<CateGoryItem>?,
            item: CateGoryItem? = null,
            callback: (CateGoryItem) -> Unit
        ) {
            val activeColor =
                ContextCompat.getColor(activity, R.color.yellow_fb8c00_dark)
            val textColor =
                ContextCompat.getColor(activity, R.color.white_38)

            val inflater = LayoutInflater.from(activity)
            // Clearing first stops rebinds of a recycled header from stacking duplicate cells.
            container.removeAllViews()
            list?.forEach {
                // Inflating against the container without attaching gives the cell flexbox layout
                // params, which the flex-basis cast below relies on.
                val view = inflater.inflate(
                    R.layout.discount_sub_cate_cell, container, false
                )
                val holder = DiscountItemHolder(view)

                // A missing image URL is passed on as an empty string.
                ImageLoader.loadImage(activity, it.image ?: "", holder.image)

                holder.label.text = it.name

                // The listener receives this holder, the inflater, the selection and both colours
                // along with the tapped category.
                holder.itemView.setOnClickListener(SubCateClickListener(it,holder,this,inflater,activity,callback,item,activeColor,textColor))
                // 有选中项时每项占比 0.25
                if (item != null)
                    (holder.itemView.layoutParams as FlexboxLayout.LayoutParams).flexBasisPercent =
                        0.25f
                else  // 没有选中项时每项占比 0.2
                    (holder.itemView.layoutParams as FlexboxLayout.LayoutParams).flexBasisPercent =
                        0.2f

                // Names are compared, not ids, so categories that share a name are all
                // highlighted; with no selection, only a category with a null name matches.
                if (it.name == item?.name) {
                    holder.label.setTextColor(
                        activeColor
                    )
                } else {
                    holder.label.setTextColor(
                        textColor
                    )
                }

                // The cell is added only after its width and colour are set.
                container.addView(holder.itemView)
            }
        }
    }

}
