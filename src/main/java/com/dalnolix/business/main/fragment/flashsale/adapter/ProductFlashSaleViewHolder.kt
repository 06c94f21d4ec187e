/*
 * Holds one flash-sale product row. It looks up its views once at construction and hands them to
 * BaseProductViewHolder through the getter overrides, which fill the shared product fields.
 * bindFlashSaleData then adds the flash-sale part. It shows the quota line and, depending on
 * status, either a grab-progress bar or a savings-and-start-time message. The adapter calls it
 * after the base binding.
 */
package com.dalnolix.business.main.fragment.flashsale.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams

import com.cy.cy_tools.util.BigDecimalUtils
import com.dalnolix.R
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.discount.page.viewholder.BaseProductViewHolder

class ProductFlashSaleViewHolder(itemView: View) : BaseProductViewHolder(itemView) {
    private var productImage: ImageView = itemView.findViewById(R.id.item_product_flash_sale_image)
    private var discountRatio: TextView = itemView.findViewById(R.id.item_product_flash_sale_discount_ratio)
    private var productName: TextView = itemView.findViewById(R.id.item_product_flash_sale_name)
    private var originPrice: TextView = itemView.findViewById(R.id.item_product_flash_sale_origin_price)
    private var returnAmount: TextView = itemView.findViewById(R.id.item_product_flash_sale_return_amount)
    private var couponText: TextView = itemView.findViewById(R.id.item_product_flash_sale_coupon)
    private var finalPrice: TextView = itemView.findViewById(R.id.item_product_flash_sale_final_price)
    private var saleNumber: TextView = itemView.findViewById(R.id.item_product_flash_sale_sale_number)
    /**
     * Declared nullable, unlike the other views, so the getter may hand the base class null when
     * the layout lacks this tag view.
     */
    private var badgeText: TextView? = itemView.findViewById(R.id.item_product_flash_sale_tag)
    private var discountImage: ImageView = itemView.findViewById(R.id.item_product_flash_sale_discount_img)

    private val couponProcessDesc: TextView = itemView.findViewById(R.id.item_flash_coupon_process_desc)
    private val processLineArea: View = itemView.findViewById(R.id.item_flash_coupon_process_line_area)
    private val processGreyLine: View = itemView.findViewById(R.id.item_flash_coupon_process_grey_line)
    private val processLine: View = itemView.findViewById(R.id.item_flash_coupon_process_line)

    override fun getCouponNumber() = couponText

    override fun getDiscountRatio() = discountRatio

    override fun getDiscountTag() = badgeText

    override fun getDiscountTagImg() = discountImage

    override fun getFinalPrice() = finalPrice

    override fun getImage() = productImage

    override fun getName() = productName

    override fun getOriginPrice() = originPrice

    override fun getReturnAmount() = returnAmount

    override fun getSaleNumber() = saleNumber

    fun bindFlashSaleData(item: ProductDiscountItem, timeText: String?) {
        // Hidden first because holders are recycled: a row that showed a status-1 bar would
        // otherwise keep it, and only status 1 makes it visible again.
        processLineArea.visibility = View.GONE
        item.flash_sale_info?.also { info ->
            saleNumber.text = String.format("限量：%s件", info.limit_coupon_number)
            saleNumber.visibility = View.VISIBLE

            when (info.status) {
                1 -> {
                    processLineArea.visibility = View.VISIBLE
                    couponProcessDesc.text = "已抢:" + info.coupon_usage + "%"
                    processLine.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        // Dividing by a float keeps the fraction: a coupon_usage of 35 gives a bar
                        // 0.35 of its constrained width, and null gives zero width.
                        matchConstraintPercentWidth = (info.coupon_usage ?: 0) / 100f
                    }
                }
                // Status 2 leaves the bar hidden and the description text as it was.
                2 -> {
                }
                3 -> {
                    // Statuses 3 and 4 build the same text from the formatted total_discount and
                    // the slot title passed in by the adapter.
                    couponProcessDesc.text = "立省" + BigDecimalUtils.bigDecimalToString(info.total_discount) + " | " + timeText + "准时开抢"
                }
                4 -> {
                    couponProcessDesc.text = "立省" + BigDecimalUtils.bigDecimalToString(info.total_discount) + " | " + timeText + "准时开抢"
                }
            }
        }
    }
}
