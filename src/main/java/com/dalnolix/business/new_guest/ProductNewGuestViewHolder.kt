/*
 * Binds one product cell of the new-guest list from a ProductDiscountItem. The constructor looks
 * up each child view once. The getter overrides hand those views to BaseProductViewHolder, and
 * bind fills them. A recycled holder is bound again for each new item, so the coupon, commission
 * and discount-tag views and the cell foreground are set in both of their branches. That way
 * nothing from the previous item stays on screen. The click listener is attached last, and only
 * for items that have an id.
 */
package com.dalnolix.business.new_guest

import android.graphics.Paint
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import newguest.discount.ui.ProductClickListener
import app.jump.ImageLoader
import app.jump.TypefaceLoader
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.util.BigDecimalUtils
import com.dalnolix.R
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.discount.page.viewholder.BaseProductViewHolder

/**
 * 商品对应的样式布局
 *
 */
class ProductNewGuestViewHolder(containView: View) : BaseProductViewHolder(containView) {

    @JvmField val styleImage: ImageView = containView.findViewById(R.id.product_new_guest_style_image)
    @JvmField val nameText: TextView = containView.findViewById(R.id.product_new_guest_style_name)
    @JvmField val originPrice: TextView = containView.findViewById(R.id.product_new_guest_style_origin_price)
    @JvmField val couponText: TextView = containView.findViewById(R.id.product_new_guest_style_coupon)
    @JvmField val returnAmount: TextView = containView.findViewById(R.id.product_new_guest_style_return_amount)
    @JvmField val finalPrice: TextView = containView.findViewById(R.id.product_new_guest_style_final_price)
    @JvmField val discountTagImg: ImageView = containView.findViewById(R.id.product_new_guest_style_discount_img)
    @JvmField val saleNumber: TextView = containView.findViewById(R.id.product_new_guest_style_sale_number)
    @JvmField val discountRatio: TextView = containView.findViewById(R.id.product_new_guest_style_discount_ratio)
    /**
     * Nullable because this view may be missing from the layout, in which case findViewById
     * returns null and bind skips the tag.
     */
    @JvmField val discountTag: TextView? = containView.findViewById(R.id.product_new_guest_discount_tag)


    override fun getDiscountRatio(): TextView {
        return discountRatio
    }

    override fun getDiscountTagImg(): ImageView {
        return discountTagImg
    }

    override fun getSaleNumber(): TextView {
        return saleNumber
    }

    override fun getImage(): ImageView {
        return styleImage
    }

    override fun getName(): TextView {
        return nameText
    }

    override fun getOriginPrice(): TextView {
        return originPrice
    }

    override fun getCouponNumber(): TextView {
        return couponText
    }

    override fun getReturnAmount(): TextView {
        return returnAmount
    }

    override fun getFinalPrice(): TextView {
        return finalPrice
    }

    override fun getDiscountTag(): TextView? {
        return discountTag
    }

    override fun bind(item: ProductDiscountItem) {
        // Items without an id are not bound at all: the cell is hidden and its click taken off,
        // so nothing of a previous bind shows or opens.
        itemView.visibility = if (item.id == null) View.INVISIBLE else View.VISIBLE
        if (item.id == null) {
            itemView.setOnClickListener(null)
            return
        }

        // The holder must be inside a CYBaseActivity: any other context throws ClassCastException
        // at this cast.
        val activity = itemView.context as CYBaseActivity

        // A missing picture loads as "", which shows the placeholder instead of a previous image.
        (item.pict_url ?: "").run {
            ImageLoader.loadImage(
                    activity,
                    this,
                    getImage(),
                    SizeUtils.dp2px(6f)
            )
        }

        //商品标题
        getName().text = item.title

        //商品原价
        originPrice.text = BigDecimalUtils.bigDecimalToString(item.zk_final_price)
        // Assigning flags replaces every paint flag, anti-aliasing included, which is why
        // anti-aliasing is switched back on in the next line.
        originPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        originPrice.paint.isAntiAlias = true
        originPrice.typeface = TypefaceLoader.loadTypeface(activity)

        //优惠券
        if (item.coupon_can_use != null && item.coupon_can_use == 0) {
            // The coupon is hidden only when coupon_can_use is exactly 0. A null value counts as
            // usable, so the coupon is shown with the youhuiquan amount.
            getCouponNumber().visibility = View.GONE
        } else {
            getCouponNumber().visibility = View.VISIBLE
            val couponStr = BigDecimalUtils.bigDecimalToString(item.youhuiquan, "0", null, "0.##")
            getCouponNumber().text = String.format(activity.getString(R.string.format_discount_number), couponStr)
            getCouponNumber().typeface = TypefaceLoader.loadTypeface(activity)
        }

        //分享赚
        if (BigDecimalUtils.isZeroOrNull(item.commission)) {
            // A zero or null commission hides the share-earn label. Any other amount is formatted
            // into R.string.format_return_number.
            returnAmount.visibility = View.GONE
        } else {
            returnAmount.visibility = View.VISIBLE
            val amount = BigDecimalUtils.bigDecimalToString(item.commission, "0", null, "0.##")
            returnAmount.text = String.format(activity.getString(R.string.format_return_number), amount)
            returnAmount.typeface = TypefaceLoader.loadTypeface(activity)
        }

        //最终价格
        finalPrice.text = BigDecimalUtils.bigDecimalToString(item.zk_commission_price)
        finalPrice.typeface = TypefaceLoader.loadTypeface(activity)

        // Skipped entirely when the layout has no discount tag view. Otherwise a null discount_tag
        // hides the view.
        discountTag?.run {
            if (item.discount_tag != null) {
                text = item.discount_tag
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        // 销量
        saleNumber.visibility = View.GONE

        //已购标识
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (item.isbuy == 1) {
                // Reuses the discount-ratio view as the purchased label.
                discountRatio.visibility = View.VISIBLE
                discountRatio.text = activity.getString(R.string.common_purchased)
                itemView.foreground = ContextCompat.getDrawable(activity, R.drawable.item_purchase_mark)
            } else {
                // Resolves the theme's selectableItemBackground so that a cell recycled from a
                // purchased item loses the purchase mark and gets the normal touch feedback back.
                val typeValue = TypedValue()
                activity.theme.resolveAttribute(android.R.attr.selectableItemBackground, typeValue, true)
                itemView.foreground = ContextCompat.getDrawable(activity, typeValue.resourceId)
            }
        }

        // Reached only for items with an id, because the null-id case returned earlier with the
        // listener cleared.
        itemView.setOnClickListener(ProductClickListener(activity, item))

    }

}
