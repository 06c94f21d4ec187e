package com.dalnolix.business.main.fragment.discount.page.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Meets the same view contract as ProductLineViewHolder, but it is built on a layout with its own
 * ids.
 */
class ProductRectViewHolder constructor(itemView: View) : BaseProductViewHolder(itemView) {
    val productImage: ImageView = itemView.findViewById(2131231463)
    private val discountTimes: TextView = itemView.findViewById(2131231461)
    private val productName: TextView = itemView.findViewById(2131231464)
    private val price: TextView = itemView.findViewById(2131231465)
    private val returnPrice: TextView = itemView.findViewById(2131231466)
    private val coupon: TextView = itemView.findViewById(2131231459)
    private val discountPrice: TextView = itemView.findViewById(2131231462)
    private val sale: TextView = itemView.findViewById(2131231467)
    /**
     * This is the only nullable lookup, so the layout may lack this id and discountTag then reads
     * as null.
     */
    private val shopTitle: TextView? = itemView.findViewById(2131231470)
    private val discountImage: ImageView = itemView.findViewById(2131231460)
    
    /**
     * These getters only forward to the fields above and keep no state of their own.
     */
    override fun getImage(): ImageView = productImage
    
    override fun getDiscountRatio(): TextView = discountTimes
    
    override fun getOriginPrice(): TextView = price
    
    override fun getFinalPrice(): TextView = discountPrice
    
    override fun getReturnAmount(): TextView = returnPrice
    
    override fun getCouponNumber(): TextView = coupon
    
    override fun getName(): TextView = productName
    
    override fun getSaleNumber(): TextView = sale
    
    override fun getDiscountTag(): TextView? = shopTitle
    
    override fun getDiscountTagImg(): ImageView = discountImage
}
