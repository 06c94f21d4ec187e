package com.dalnolix.business.main.fragment.discount.page.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Maps the views declared by BaseProductViewHolder onto this row layout's views.
 */
class ProductLineViewHolder constructor(itemView: View) : BaseProductViewHolder(itemView) {
    /**
     * These getters hold no state. They read the fields assigned in init, so they return the views
     * only after construction.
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

    val productImage: ImageView
    private val discountTimes: TextView
    private val productName: TextView
    private val price: TextView
    private val returnPrice: TextView
    private val coupon: TextView
    private val discountPrice: TextView
    private val sale: TextView
    /**
     * Only shopTitle is nullable, so its id may be absent from this layout without failing.
     * discountTag then reads as null.
     */
    private val shopTitle: TextView?
    private val discountImage: ImageView

    init {
        productImage = itemView.findViewById(2131231432)
        discountTimes = itemView.findViewById(2131231430)
        productName = itemView.findViewById(2131231434)
        price = itemView.findViewById(2131231435)
        returnPrice = itemView.findViewById(2131231436)
        coupon = itemView.findViewById(2131231428)
        discountPrice = itemView.findViewById(2131231431)
        sale = itemView.findViewById(2131231437)
        shopTitle = itemView.findViewById(2131231438)
        discountImage = itemView.findViewById(2131231429)
    }
}
