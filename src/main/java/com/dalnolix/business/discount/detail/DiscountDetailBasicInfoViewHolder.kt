/*
 * Binds one product-detail row: an image banner, prices, a channel tag, location, a coupon block,
 * and either a coupon expiry countdown or a flash-sale countdown. bind fills the banner first and
 * then calls bindProductDetail, which asks the activity for the flash-sale start time to decide
 * which countdown to start. Both countdowns redraw once a second by posting to one main-thread
 * Handler, so cancelPendingCallbacks stops both at once. Each countdown stops rescheduling when
 * the activity is finishing or its time is up. A separate order-check countdown on the check
 * button runs through coroutines and continues only while checkingOrder is true.
 */
package com.dalnolix.business.discount.detail

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cy.cy_tools.R
import com.cy.cy_tools.util.BigDecimalUtils
import com.cy.cy_tools.widget.CenterImageSpan
import com.dalnolix.R as AppR
import com.dalnolix.business.discount.detail.banner.ProductImageListBannerAdapter
import com.dalnolix.business.discount.detail.model.DiscountProductDetailItem
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import common.util.HexUtils
import common.util.ToastUtils
import app.discount.product.ActionRunnable
import app.discount.product.HelpListClickListener
import app.discount.product.HolderItemRunnable
import app.discount.product.ShowDialogClickListener
import app.flashsale.listeners.CountdownTextHelper
import app.jump.ImageLoader
import app.jump.TimeFormatter
import app.jump.TypefaceLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DiscountDetailBasicInfoViewHolder(
    val activity: DiscountProductDetailActivity,
    itemView: View
) : BaseViewHolder(itemView) {
    val bannerView = itemView.findViewById(AppR.id.component_product_detail_simple_info_banner) as Banner<String, ProductImageListBannerAdapter>
    val flashSaleArea: View = itemView.findViewById(AppR.id.component_product_detail_simple_info_flash_sale_area)
    val flashSaleView: View = itemView.findViewById(AppR.id.component_product_detail_simple_info_flash_sale)
    val flashSaleText: TextView = itemView.findViewById(AppR.id.component_product_detail_simple_info_flash_sale_text)
    val flashSaleStatusText: TextView = itemView.findViewById(AppR.id.component_product_detail_simple_info_flash_sale_status_text)
    val originPrice: TextView = itemView.findViewById(AppR.id.component_product_detail_simple_info_origin_price)
    val originChannelDesc = itemView.findViewById(AppR.id.component_product_detail_simple_info_origin_channel_desc) as TextView
    val productName: TextView = itemView.findViewById(AppR.id.component_product_detail_simple_info_name)
    val saleNumber: TextView = itemView.findViewById(AppR.id.component_product_detail_simple_info_sale_number)
    val address = itemView.findViewById(AppR.id.component_product_detail_simple_info_address) as TextView
    val returnInfoTitle = itemView.findViewById(AppR.id.component_product_detail_simple_info_return_info_) as TextView
    val returnInfo: TextView = itemView.findViewById(AppR.id.component_product_detail_simple_info_return_info)
    val returnInfo2: TextView = itemView.findViewById(AppR.id.component_product_detail_simple_info_return_info2)
    val couponDeadline = itemView.findViewById(AppR.id.component_product_detail_simple_info_coupon_deadline) as TextView
    val finalPrice = itemView.findViewById(AppR.id.component_product_detail_simple_info_final_price) as TextView
    val discountRatio = itemView.findViewById(AppR.id.component_product_detail_simple_info_discount_ratio) as TextView
    val returnArea = itemView.findViewById(AppR.id.component_product_detail_simple_info_return_area) as View
    val returnAmount = itemView.findViewById(AppR.id.component_product_detail_simple_info_return_amount) as TextView


    val specialDiscountArea = itemView.findViewById(AppR.id.component_product_detail_simple_info_special_discount) as LinearLayout
    val specialDiscountDesc = itemView.findViewById(AppR.id.component_product_detail_simple_info_special_discount_desc) as TextView
    val specialDiscountAmount = itemView.findViewById(AppR.id.component_product_detail_simple_info_special_discount_amount) as TextView


    val couponArea = itemView.findViewById(AppR.id.component_product_detail_simple_info_coupon_area) as View
    val couponNoInfo = itemView.findViewById(AppR.id.component_product_detail_simple_info_coupon_no_info) as View //无券状态
    val couponDesc = itemView.findViewById(AppR.id.component_product_detail_simple_info_coupon_desc) as ViewGroup
    val couponAmount = itemView.findViewById(AppR.id.component_product_detail_simple_info_coupon_amount) as TextView
    val couponButton = itemView.findViewById(AppR.id.component_product_detail_simple_info_coupon_button) as View
    val checkButton = itemView.findViewById(AppR.id.component_product_detail_simple_info_check_button) as TextView
    /**
     * Shared by the flash-sale tick (HolderItemRunnable) and the coupon expiry tick, so clearing
     * it stops both countdowns together.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Gates showCheckOrderCountDown: every step returns early once this is false, which is how
     * hideCheckButton ends a running order-check countdown.
     */
    var checkingOrder = false

    fun cancelPendingCallbacks() {
        handler.removeCallbacksAndMessages(null)
    }

    fun hideCheckButton() {
        checkButton.visibility = View.GONE
        checkingOrder = false
    }

    fun bind(detailItem: DiscountProductDetailItem) {
        bindBanner(detailItem)
        bindProductDetail(detailItem)
    }

    fun startFlashSaleCountDown(item: DiscountProductDetailItem) {
        // Once the activity is closing, returning here stops the chain, because nothing is posted
        // and the bottom bar is not rebound.
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        val flashSaleInfo = item.flash_sale_info
        // Statuses 1 and 2 count down to the sale's end_time, and statuses 3 and 4 count down to
        // the activity's start time. Both are in seconds and are scaled to milliseconds. For
        // example, an end_time 120 s ahead gives about 120 000 ms, and formatCountdown then
        // receives 120. A null info or any other status gives 0.
        val remainMillis = when (flashSaleInfo?.status) {
            1, 2 -> (flashSaleInfo?.end_time ?: 0L) * 1000 - System.currentTimeMillis()
            3, 4 -> (activity.getFlashSaleStartTime() * 1000) - System.currentTimeMillis()
            else -> 0L
        }

        val formatTime = SpannableStringBuilder().apply {
            CountdownTextHelper.appendTimeSpans(this,"",
                CountdownTextHelper.formatCountdown(remainMillis / 1000))

        }
        flashSaleText.text = formatTime
        // Only a positive remainder schedules another tick one second later; zero or negative ends
        // the countdown and rebinds the bottom bar instead.
        if (remainMillis > 0) {
            handler.postDelayed(HolderItemRunnable(this, item), 1000)
        } else {
            activity.bindBottomBar()
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindProductDetail(item: DiscountProductDetailItem) {
        //origin price
        originPrice.text = BigDecimalUtils.bigDecimalToString(item.zk_final_price)
        originPrice.typeface =
            TypefaceLoader.loadTypeface(activity)

        //product name
        productName.text = SpannableStringBuilder().apply {
            // The leading "a" is a placeholder: the span set over index 0 to 1 draws the user_type
            // level icon in its place, so the title follows the icon after a space.
            append("a ${item.title}")
            setSpan(
                CenterImageSpan(
                    ImageLoader.getLevelDrawable(
                        activity,
                        item.user_type
                    )
                ), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        saleNumber.text = item.volume
        // user_type 1 to 4 each pick a channel label, and any other value falls back to the same
        // label as 1.
        val channelDesc = when (item.user_type) {
            1 -> "淘宝"
            2 -> "天猫"
            3 -> "京东"
            4 -> "拼多多"
            else -> "淘宝"
        }
        originChannelDesc.text = activity.getString(AppR.string.format_channel_desc).format(channelDesc)

        val color = ContextCompat.getColor(activity, AppR.color.activity_primary)
        // Both branches tint the channel tag with activity_primary at about 10% opacity. API 26+
        // uses a 0.1f alpha float, and older versions use alpha 25 of 255 (≈0.098), so the result
        // looks the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val c = Color.valueOf(color)
            val bgColor = Color.valueOf(c.red(), c.green(), c.blue(), 0.1f).toArgb()
            originChannelDesc.backgroundTintList =
                ColorStateList.valueOf(bgColor)
        } else {
            val bgColor = Color.argb(25, Color.red(color), Color.green(color), Color.blue(color))
            originChannelDesc.backgroundTintList = ColorStateList.valueOf(bgColor)
        }
        address.text = item.provcity?.joinToString(" ") { it }
        returnInfo.setOnClickListener(HelpListClickListener(this))
        returnInfo2.setOnClickListener(ShowDialogClickListener(this, item))
        finalPrice.text = BigDecimalUtils.bigDecimalToString(item.zk_commission_price)
        finalPrice.typeface = TypefaceLoader.loadTypeface(activity)
        // A null or empty discount string hides the ratio badge, so no empty badge is left on
        // screen.
        if (item.discount.isNullOrEmpty()) {
            discountRatio.visibility = View.GONE
        } else {
            discountRatio.visibility = View.VISIBLE
            discountRatio.text = item.discount
        }
        returnAmount.text = BigDecimalUtils.bigDecimalToString(item.commission)
        //特价
        if (BigDecimalUtils.isZeroOrNull(item.red_envelopes_price)) {
            specialDiscountArea.visibility = View.GONE
        } else {
            specialDiscountArea.visibility = View.VISIBLE
            specialDiscountDesc.text = item.red_envelopes_title
            specialDiscountAmount.text = BigDecimalUtils.bigDecimalToString(item.red_envelopes_price)
        }
        returnInfoTitle.text = "${activity.getString(AppR.string.app_name)}到手价约"
        //coupon?
        if (item.coupon_can_use == 0) {
            couponArea.isClickable = false
            couponArea.background = ContextCompat.getDrawable(activity, AppR.drawable.orange_shape_stroke_1_dp)
            couponArea.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.white_86))
            couponDesc.visibility = View.INVISIBLE
            couponButton.visibility = View.INVISIBLE
            couponDeadline.visibility = View.INVISIBLE
            couponNoInfo.visibility = View.VISIBLE
        } else {
            couponArea.isClickable = true
            val primaryColor = ContextCompat.getColor(activity, AppR.color.activity_primary)
            couponDesc.backgroundTintList =
                ColorStateList.valueOf(primaryColor)
            couponButton.backgroundTintList =
                ColorStateList.valueOf(primaryColor)
            // The amount is written only for a non-zero youhuiquan. With a non-empty quanlimit,
            // the limit is placed into the parenthesised suffix through %s, for example an amount
            // followed by "（满50可用）" when quanlimit is "50".
            if (!BigDecimalUtils.isZeroOrNull(item.youhuiquan)) {
                val couponLimit = item.quanlimit
                couponAmount.text = if (couponLimit.isNullOrEmpty()) {
                    BigDecimalUtils.bigDecimalToString(item.youhuiquan)
                } else {
                    "${BigDecimalUtils.bigDecimalToString(item.youhuiquan)}（满%s可用）".format(item.quanlimit)
                }
            }
            (couponDesc.getChildAt(0) as TextView).text =
                "${activity.getString(AppR.string.app_name)}专享券"
        }
        // Only a coupon_can_use of exactly 1 starts the expiry countdown, so other non-zero values
        // make the area clickable but show no deadline timer.
        if (activity.getFlashSaleStartTime() == 0L) { //非秒杀商品
            flashSaleArea.visibility = View.GONE
            if (item.coupon_can_use == 1) { //有券
                // coupon_end_time is in seconds. A null value becomes 0, which passes the negative
                // check in setupCouponTimeCountDown, and its first tick then hides the deadline
                // because the current time already exceeds 0.
                val endTimeMillis = (item.coupon_end_time ?: 0L) * 1000
                setupCouponTimeCountDown(endTimeMillis)
            }
        } else {
            flashSaleArea.visibility = View.VISIBLE
            // In flash-sale mode the coupon deadline is hidden, so only one countdown is visible.
            couponDeadline.visibility = View.INVISIBLE
            // Compares the start time in milliseconds with now. A future start shows the "until
            // start" label, and otherwise the "until end" label is shown.
            if (activity.getFlashSaleStartTime() * 1000 > System.currentTimeMillis()) {
                flashSaleStatusText.text = "距离开始还有"
            } else {
                flashSaleStatusText.text = "距离结束还有"
            }
            startFlashSaleCountDown(item)
        }
    }

    private fun bindBanner(item: DiscountProductDetailItem) {
        // A null image list becomes an empty list, so the adapter is never given null.
        val imageList = item.small_images ?: ArrayList<String>()
        bannerView.setAdapter(ProductImageListBannerAdapter(imageList))
            .setIndicator(CircleIndicator(activity))
            .setIndicatorNormalColor(0x80FFFFFF.toInt())
            .setIndicatorSelectedColor(
                ContextCompat.getColor(
                    activity,
                    R.color.white_100
                )
            )
            .setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
            .start()
    }

    fun showCheckOrderCountDown(remainMillis: Long) {
        if (!checkingOrder) {
            return
        }
        // Counts down in whole seconds. For example, 3500 ms shows 3, then 2 after 2500 ms, then 1
        // after 1500 ms. At 500 ms the branch falls below 1000, so the button is hidden and a
        // not-found toast is shown instead of a 0-second label.
        if (remainMillis >= 1000) {
            checkButton.text = "正在确认订单…（%d秒）".format(remainMillis / 1000)
            // Each step launches a new main-thread coroutine that waits one second and calls this
            // method again with 1000 ms less.
            GlobalScope.launch(context = Dispatchers.Main) {
                delay(1000L)
                showCheckOrderCountDown(remainMillis - 1000)
            }
        } else {
            hideCheckButton()
            ToastUtils.show("暂未查询到订单")
        }
    }

    private fun buildCountDownText(endTimeMillis: Long): CharSequence {
        // The remaining time is computed against now on each call, so every redraw shows a fresh
        // value rather than one captured earlier.
        val formatTime = TimeFormatter.formatDuration(endTimeMillis - System.currentTimeMillis())
        val color = ContextCompat.getColor(activity, R.color.colorPrimary)
        // Builds a #RRGGBB string from the red, green and blue hex of colorPrimary, leaving out
        // alpha, because the HTML font color attribute takes this form.
        val colorH = HexUtils.toHex(Color.red(color)) + HexUtils.toHex(Color.green(color)) + HexUtils.toHex(Color.blue(color))
        val colorStr = "#$colorH"
        var html = "<p>距结束还有<font color='$colorStr'>%s</font></p>"
        html = html.format(formatTime)
        return Html.fromHtml(html)
    }

    private fun setupCouponTimeCountDown(endTimeMillis: Long) {
        // Only a negative end time is rejected here; an end time that has already passed is still
        // drawn once and then hidden on the next tick.
        if (endTimeMillis < 0L) {
            return
        }
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        couponDeadline.text = buildCountDownText(endTimeMillis)
        // After one second the posted block hides the deadline if the end time has passed, or else
        // calls this method again to redraw and reschedule.
        handler.postDelayed(ActionRunnable {
            if (System.currentTimeMillis() > endTimeMillis) {
                couponDeadline.visibility = View.INVISIBLE
            } else {
                setupCouponTimeCountDown(endTimeMillis)
            }
        }, 1000)
    }
}
