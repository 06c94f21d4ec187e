/*
 * Product cell for the full-line layout. It looks up views by the recyclerview_product_full_line_*
 * ids and returns them through the getters it overrides from BaseProductViewHolder. That lets code
 * written against those getters fill this layout and the rect layout the same way. The tag view is
 * the only optional view, so getDiscountTag may return null.
 */
package com.dalnolix.business.main.fragment.discount.page.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalnolix.R

class ProductLineViewHolder constructor(itemView: View) : BaseProductViewHolder(itemView) {
    override fun getImage(): ImageView = productImage
    override fun getDiscountRatio(): TextView = discountTimes
    /**
     * The field names differ from the getter names: the origin price view is held in price and the
     * final price view in discountPrice. Check the id in init when rewiring a getter.
     */
    override fun getOriginPrice(): TextView = price
    override fun getFinalPrice(): TextView = discountPrice
    override fun getReturnAmount(): TextView = returnPrice
    override fun getCouponNumber(): TextView = coupon
    override fun getName(): TextView = productName
    override fun getSaleNumber(): TextView = sale
    /**
     * Returns the view found by the _tag id, which is held under the name shopTitle.
     */
    override fun getDiscountTag(): TextView? = shopTitle
    override fun getDiscountTagImg(): ImageView = discountImage

    /**
     * The only public view field, so callers can reach the image directly as well as through
     * getImage.
     */
    val productImage: ImageView
    private val discountTimes: TextView
    private val productName: TextView
    private val price: TextView
    private val returnPrice: TextView
    private val coupon: TextView
    private val discountPrice: TextView
    private val sale: TextView
    /**
     * Nullable because findViewById returns null when a layout has no tag view. Every other lookup
     * is assigned to a non-null type.
     */
    private val shopTitle: TextView?
    private val discountImage: ImageView

    /**
     * Every getter reads a field assigned in this block, so none of them returns a found view
     * until this block has run.
     */
    init {
        productImage = itemView.findViewById(R.id.recyclerview_product_full_line_image)
        discountTimes = itemView.findViewById(R.id.recyclerview_product_full_line_discount_ratio)
        productName = itemView.findViewById(R.id.recyclerview_product_full_line_name)
        price = itemView.findViewById(R.id.recyclerview_product_full_line_origin_price)
        returnPrice = itemView.findViewById(R.id.recyclerview_product_full_line_return_amount)
        coupon = itemView.findViewById(R.id.recyclerview_product_full_line_coupon)
        discountPrice = itemView.findViewById(R.id.recyclerview_product_full_line_final_price)
        sale = itemView.findViewById(R.id.recyclerview_product_full_line_sale_number)
        shopTitle = itemView.findViewById(R.id.recyclerview_product_full_line_tag)
        discountImage = itemView.findViewById(R.id.recyclerview_product_full_line_discount_img)
    }
}
