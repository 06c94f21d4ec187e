/*
 * Drives the sort and filter bar shown above the discount list. bind reads the current state from
 * DiscountListPostViewModel, paints it with bindSortState, and then attaches one click listener
 * per tab. Each listener receives the same model and the same three-argument callback.
 * bindSortState first resets every tab to the unselected look and then highlights only the active
 * one. The price tab also gets a direction icon, and the coupon toggle gets its on or off icon and
 * tint. updateSelectedFilter and applyFilter only repaint and leave the listeners alone, so a
 * second copy of the bar can mirror a state chosen elsewhere.
 */
package com.dalnolix.business.main.fragment.discount.page.viewholder

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cy.cy_tools.R
import com.dalnolix.business.main.fragment.discount.page.model.DiscountListPostViewModel

import common.util.DensityUtil
import app.discount.page.click.VolumeSortClickListener
import app.discount.page.click.PriceSortClickListener
import app.discount.page.click.RecommendSortClickListener
import app.discount.page.click.UpdateTimeSortClickListener
import app.discount.page.click.CouponToggleClickListener

class FilterHeaderViewHolder constructor(itemView: View) : BaseViewHolder(itemView) {
    private val recommendContainer: ViewGroup
    private val volumeContainer: ViewGroup
    private val updateTimeContainer: ViewGroup
    private val priceContainer: ViewGroup
    private val recommendText: TextView
    private val volumeText: TextView
    private val updateTimeText: TextView
    private val priceText: TextView
    private val seeCoupon: TextView
    private val seeCouponImage: ImageView
    
    /**
     * These ids must be in the header layout this holder is built from.
     */
    init {
        // These ids and the colours and drawables below come from the com.cy.cy_tools R class,
        // whereas the product holders use com.dalnolix.R.
        recommendContainer = itemView.findViewById(R.id.component_filter_bar_recommend)
        volumeContainer = itemView.findViewById(R.id.component_filter_bar_sale_number)
        updateTimeContainer = itemView.findViewById(R.id.component_filter_bar_newest)
        priceContainer = itemView.findViewById(R.id.component_filter_bar_price)
        recommendText = itemView.findViewById(R.id.component_filter_bar_recommend_text)
        volumeText = itemView.findViewById(R.id.component_filter_bar_sale_number_text)
        updateTimeText = itemView.findViewById(R.id.component_filter_bar_newest_text)
        priceText = itemView.findViewById(R.id.component_filter_bar_price_text)
        seeCoupon = itemView.findViewById(R.id.component_filter_bar_see_coupon)
        seeCouponImage = itemView.findViewById(R.id.component_filter_bar_see_coupon_icon)
    }
    
    /**
     * The strings are compared by equality with the SortType and SortOrder constants. A sortType
     * that matches none of them, such as "", leaves every tab unselected and the price icon in its
     * default state.
     */
    fun bindSortState(sortType: String, sortOrder: String, isCoupon: Int) {
        val context = itemView.context
        
        val unSelectedColor = ContextCompat.getColor(context, R.color.white_50)
        val selectedColor = ContextCompat.getColor(context, R.color.filter_tab_selected)
        
        recommendText.setTextColor(unSelectedColor)
        volumeText.setTextColor(unSelectedColor)
        updateTimeText.setTextColor(unSelectedColor)
        priceText.setTextColor(unSelectedColor)
        // The coupon label is reset here but is never given the selected colour later. Only its
        // icon and tint reflect isCoupon.
        seeCoupon.setTextColor(unSelectedColor)
        
        var priceIconResId = R.drawable.icon_sort_price_default
        
        // The default price icon is applied on every call. This clears an asc or desc arrow left
        // from an earlier price sort when another tab becomes active. The !! throws if the
        // drawable cannot be loaded.
        val defaultPriceIcon = ContextCompat.getDrawable(context, priceIconResId)!!
        // setCompoundDrawables draws nothing unless bounds are set, so the icon is sized here to
        // 16dp square.
        defaultPriceIcon.setBounds(0, 0, DensityUtil.dpToPx(16f), DensityUtil.dpToPx(16f))
        priceText.setCompoundDrawables(null, null, defaultPriceIcon, null)
        
        if (sortType == DiscountListPostViewModel.SortType.recommend) {
            // 推荐
            recommendText.setTextColor(selectedColor)
        } else if (sortType == DiscountListPostViewModel.SortType.volume) {
            // 销量
            volumeText.setTextColor(selectedColor)
        } else if (sortType == DiscountListPostViewModel.SortType.updateTime) {
            // 更新时间
            updateTimeText.setTextColor(selectedColor)
        } else if (sortType == DiscountListPostViewModel.SortType.zkFinalPrice) {
            // 折扣价格
            priceText.setTextColor(selectedColor)
            // Example: sortType zk_final_price with order asc shows the asc icon. With order ""
            // (the view model's default), neither branch runs and the default icon is kept.
            if (sortOrder == DiscountListPostViewModel.SortOrder.asc) {
                priceIconResId = R.drawable.icon_sort_price_asc
            } else if (sortOrder == DiscountListPostViewModel.SortOrder.desc) {
                priceIconResId = R.drawable.icon_sort_price_desc
            }
            // 设置图标
            val filterPriceIcon = ContextCompat.getDrawable(context, priceIconResId)
            // If the drawable is null, no bounds are set and passing null removes the end icon
            // from the price tab.
            if (filterPriceIcon != null) {
                val iconSize = DensityUtil.dpToPx(16f)
                filterPriceIcon.setBounds(0, 0, iconSize, iconSize)
            }
            priceText.setCompoundDrawables(null, null, filterPriceIcon, null)
        }
        // Only exactly 1 selects the on icon. Values such as 0, 2 or -1 all show the off icon.
        val seeCouponResourceId: Int = if (isCoupon == 1) {
            R.mipmap.icon_see_coupon_on
        } else {
            R.mipmap.icon_see_coupon_off
        }
        // 设置颜色
        if (isCoupon == 1) {
            // The tint is applied only in the on state.
            val tintColor = ContextCompat.getColor(context, R.color.colorPrimary)
            seeCouponImage.imageTintList = ColorStateList.valueOf(tintColor)
        } else {
            // Clearing the tint matters when a recycled holder was last shown with the coupon
            // filter on. Without it, the off icon would keep the primary-colour tint.
            seeCouponImage.imageTintList = null
        }
        seeCouponImage.setImageResource(seeCouponResourceId)
    }
    
    /**
     * 初始化界面
     */
    fun bind(
        discountListPostModel: DiscountListPostViewModel,
        filterCallBack: Function3<String, String, Int, Unit>
    ) {
        // Reads through the *Value getters, so an unset model paints as sort type updatetime,
        // order "" and coupon 0.
        bindSortState(
            discountListPostModel.sortTypeValue,
            discountListPostModel.sortOrderValue,
            discountListPostModel.isCouponValue
        )
        // 设置点击事件
        recommendContainer.setOnClickListener(RecommendSortClickListener(filterCallBack, discountListPostModel))
        // 销量
        volumeContainer.setOnClickListener(VolumeSortClickListener(filterCallBack, discountListPostModel))
        // Every bind creates new listener objects that replace the earlier ones, so each listener
        // holds the model and callback passed to the most recent bind.
        updateTimeContainer.setOnClickListener(UpdateTimeSortClickListener(filterCallBack, discountListPostModel))
        // PriceSortClickListener takes the model first, unlike the other listeners.
        priceContainer.setOnClickListener(PriceSortClickListener(discountListPostModel, filterCallBack))
        (seeCoupon.parent as View).setOnClickListener(
            CouponToggleClickListener(
                filterCallBack,
                discountListPostModel
            )
        )
    }

    /**
     * Shows a filter state chosen elsewhere (the floating copy follows the list's filter).
     */
    fun updateSelectedFilter(sortType: String, sortOrder: String, isCoupon: Int) =
        bindSortState(sortType, sortOrder, isCoupon)

    /**
     * This does the same as updateSelectedFilter: it repaints only and attaches no listeners.
     */
    fun applyFilter(sortType: String, sortOrder: String, isCoupon: Int) =
        bindSortState(sortType, sortOrder, isCoupon)
}
