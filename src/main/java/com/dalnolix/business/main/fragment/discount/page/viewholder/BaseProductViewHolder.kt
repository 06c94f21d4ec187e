package com.dalnolix.business.main.fragment.discount.page.viewholder

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.discount.detail.dialog.ConfirmDialog
import app.discount.detail.dialog.DetailProcessDialog
import app.discount.page.click.RoundedBorderShape
import app.discount.product.DiscountProductManager
import app.jump.ImageLoader
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cy.cy_tools.network.PostModelItem
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.util.BigDecimalUtils
import com.cy.cy_tools.widget.CenterImageSpan
import com.dalnolix.R
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity
import com.dalnolix.business.discount.detail.MallJumpAndBuyPostItem
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import newguest.discount.ui.ProductClickListener

/**
 * A product cell. Each cell layout maps its own views onto the getters below; bind fills them from
 * a ProductDiscountItem and makes a tap open the product's detail page.
 */
abstract class BaseProductViewHolder(itemView: View) : BaseViewHolder(itemView) {

    abstract fun getImage(): ImageView

    abstract fun getDiscountRatio(): TextView

    abstract fun getName(): TextView

    abstract fun getOriginPrice(): TextView

    abstract fun getReturnAmount(): TextView

    abstract fun getCouponNumber(): TextView

    abstract fun getFinalPrice(): TextView

    abstract fun getSaleNumber(): TextView

    /**
     * The tag text; a layout may have none.
     */
    abstract fun getDiscountTag(): TextView?

    abstract fun getDiscountTagImg(): ImageView

    open fun bind(item: ProductDiscountItem) {
        // Cells are always inflated in a CYBaseActivity (the lists' hosts).
        val activity = itemView.context as CYBaseActivity

        //图片
        ImageLoader.loadImage(activity, item.pict_url ?: "", getImage(), SizeUtils.dp2px(6f))

        //折扣
        if (item.discount.isNullOrEmpty()) {
            getDiscountRatio().visibility = View.GONE
        } else {
            getDiscountRatio().visibility = View.VISIBLE
            getDiscountRatio().text = item.discount
        }

        //标题: the platform icon covers the leading "a", the space keeps it apart from the title
        getName().text = SpannableStringBuilder("a " + (item.title ?: "")).apply {
            setSpan(
                CenterImageSpan(ImageLoader.getLevelDrawable(activity, item.user_type)),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        //原价
        getOriginPrice().text = BigDecimalUtils.bigDecimalToString(item.zk_final_price)
        getOriginPrice().paintFlags = getOriginPrice().paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        //优惠券: shown only while now lies inside the coupon's time (seconds)
        val now = System.currentTimeMillis() / 1000
        if ((item.coupon_start_time ?: 0) < now && (item.coupon_end_time ?: 0) > now) {
            getCouponNumber().visibility = View.VISIBLE
            getCouponNumber().text = activity.getString(
                R.string.format_discount_number, BigDecimalUtils.bigDecimalToString(item.youhuiquan)
            )
        } else {
            getCouponNumber().visibility = View.GONE
        }

        //佣金
        if (BigDecimalUtils.isZeroOrNull(item.commission)) {
            getReturnAmount().visibility = View.GONE
        } else {
            getReturnAmount().visibility = View.VISIBLE
            getReturnAmount().text = activity.getString(
                R.string.format_return_number, BigDecimalUtils.bigDecimalToString(item.commission)
            )
        }
        actions.renderSellTag(activity, up_tag = getCouponNumber(), down_tag = getReturnAmount())

        //券后价
        getFinalPrice().text = BigDecimalUtils.bigDecimalToString(item.zk_commission_price)

        //销量
        getSaleNumber().text = item.volume

        //标签: the discount tag, else the shop it comes from
        getDiscountTag()?.run {
            val tag = item.discount_tag ?: item.shop_title
            visibility = if (tag.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = tag
        }
        if (item.discount_img.isNullOrEmpty()) {
            getDiscountTagImg().visibility = View.GONE
        } else {
            getDiscountTagImg().visibility = View.VISIBLE
            Glide.with(activity).load(item.discount_img).into(getDiscountTagImg())
        }

        // Replaced on every bind so a recycled cell opens the item it shows now.
        itemView.setOnClickListener(ProductClickListener(activity, item))
    }

    /**
     * What a product offers: its detail page, and the tip and purchase flow that opens it in its
     * platform.
     */
    object ProductActions {

        fun onItemClick(activity: CYBaseActivity, item: ProductDiscountItem) {
            DiscountProductDetailActivity.start(activity, item.id ?: 0L)
        }

        /**
         * Requests the platform's tip texts (mall/get_mall_tips), then runs a TipFlow with them.
         */
        fun showTipDialog(activity: CYBaseActivity, item: ProductDiscountItem) {
            val postItem = MallJumpAndBuyPostItem().apply {
                platform = if (item.user_type == TipFlow.pddUserType) "pdd" else "taobao"
                commission = BigDecimalUtils.bigDecimalToString(item.commission, "")
                zk_commission_price = BigDecimalUtils.bigDecimalToString(item.zk_commission_price, "")
            }
            DiscountProductManager.requestTipTexts(postItem) { tips ->
                TipFlow(activity, item, tips).show()
            }
        }

        /**
         * Frames the coupon (up) and rebate (down) tags in their own text colour.
         */
        fun renderSellTag(activity: Activity, up_tag: TextView, down_tag: TextView) {
            for (tag in arrayOf(up_tag, down_tag)) {
                tag.background = ShapeDrawable(RoundedBorderShape(tag.currentTextColor))
                val padding = SizeUtils.dp2px(4f)
                tag.setPadding(padding, 0, padding, 0)
            }
        }
    }

    /**
     * One run of the tip and purchase flow: the tip texts are ready, process and finished, in that
     * order. The ready tip is confirmed first; then the platform's process dialog (its place step) places
     * the order and, once it closes, queues the finished tip.
     */
    class TipFlow(val activity: CYBaseActivity, val item: ProductDiscountItem, tips: List<String>) {
        val tipStepReady: String? = tips.getOrNull(0)
        val tipStepProcess: String = tips.getOrNull(1) ?: ""
        val tipStepFinished: String? = tips.getOrNull(2)

        fun show() {
            val buttonText = if (item.user_type == pddUserType) "知道了，去拼多多" else "知道了，去淘宝"
            activity.addDialogQueue {
                ConfirmDialog(activity, tipStepReady, buttonText).apply {
                    callback = ConfirmStep(this@TipFlow)::onConfirm
                    show()
                }
            }
        }

        /**
         * Queues the platform's process dialog ([type]) with the process tip; [onProcess] places the
         * order, [onDismiss] queues the finished tip once it closes.
         */
        fun showProcessDialog(type: Int, onProcess: () -> Unit, onDismiss: DialogInterface.OnDismissListener) {
            activity.addDialogQueue {
                DetailProcessDialog(activity, type, tipStepProcess, onProcess).apply {
                    setOnDismissListener(onDismiss)
                    show()
                }
            }
        }

        companion object {
            /** user_type of Pinduoduo products (1 淘宝, 2 天猫, 3 京东, 4 拼多多) */
            const val pddUserType = 4
        }
    }

    /**
     * The ready tip was confirmed: Pinduoduo products go on through pinduoduo/place, all others
     * through order/place.
     */
    class ConfirmStep(val outer: TipFlow) {
        fun onConfirm(confirmed: Boolean) {
            if (outer.item.user_type == TipFlow.pddUserType) {
                PddPlaceStep(this).showProcessDialog()
            } else {
                OrderPlaceStep(this).showProcessDialog()
            }
        }
    }

    /**
     * The answer of pinduoduo/place: the link that opens the product in Pinduoduo, and, when the
     * order would earn no rebate, the reminder (intro, html) with the label of its collect button.
     */
    class PddPlaceItem : PostModelItem() {
        var buy_url: String? = null
        var intro: String? = null
        var short_intro: String? = null
    }

    companion object {
        val actions = ProductActions

        fun onItemClick(activity: CYBaseActivity, item: ProductDiscountItem) =
            ProductActions.onItemClick(activity, item)

        fun showTipDialog(activity: CYBaseActivity, item: ProductDiscountItem) =
            ProductActions.showTipDialog(activity, item)
    }
}
