/*
 * Product cell for the rect-style layout. It finds its views by the
 * recyclerview_product_rect_style_* ids in property initializers and returns them through the
 * getters it overrides from BaseProductViewHolder. It pairs views with getters the same way
 * ProductLineViewHolder does, so both layouts are filled through the same interface. The tag view
 * may be absent from the layout.
 */
package com.dalnolix.business.main.fragment.discount.page.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalnolix.R

class ProductRectViewHolder constructor(itemView: View) : BaseProductViewHolder(itemView) {
    /**
     * The only public view field, so it is reachable without going through getImage.
     */
    val productImage: ImageView = itemView.findViewById(R.id.recyclerview_product_rect_style_image)
    private val discountTimes: TextView = itemView.findViewById(R.id.recyclerview_product_rect_style_discount_ratio)
    private val productName: TextView = itemView.findViewById(R.id.recyclerview_product_rect_style_name)
    private val price: TextView = itemView.findViewById(R.id.recyclerview_product_rect_style_origin_price)
    private val returnPrice: TextView = itemView.findViewById(R.id.recyclerview_product_rect_style_return_amount)
    private val coupon: TextView = itemView.findViewById(R.id.recyclerview_product_rect_style_coupon)
    private val discountPrice: TextView = itemView.findViewById(R.id.recyclerview_product_rect_style_final_price)
    private val sale: TextView = itemView.findViewById(R.id.recyclerview_product_rect_style_sale_number)
    /**
     * Nullable so that a rect layout without the tag view still builds, with getDiscountTag
     * returning null.
     */
    private val shopTitle: TextView? = itemView.findViewById(R.id.recyclerview_product_rect_style_tag)
    private val discountImage: ImageView = itemView.findViewById(R.id.recyclerview_product_rect_style_discount_img)
    
    override fun getImage(): ImageView = productImage
    
    override fun getDiscountRatio(): TextView = discountTimes
    
    /**
     * Returns the origin_price view held in price. The final price is the separate discountPrice
     * field.
     */
    override fun getOriginPrice(): TextView = price
    
    override fun getFinalPrice(): TextView = discountPrice
    
    override fun getReturnAmount(): TextView = returnPrice
    
    override fun getCouponNumber(): TextView = coupon
    
    override fun getName(): TextView = productName
    
    override fun getSaleNumber(): TextView = sale
    
    override fun getDiscountTag(): TextView? = shopTitle
    
    override fun getDiscountTagImg(): ImageView = discountImage
}
