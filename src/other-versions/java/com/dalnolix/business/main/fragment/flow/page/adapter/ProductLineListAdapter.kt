/*
 * Binds ProductDiscountItem records into the rows of a BaseQuickAdapter list. convert hands a row
 * to bindHolder only when its holder is a BaseProductViewHolder. bindHolder reaches the row's
 * views only through that holder's getters, so the same binding fills whichever layout the
 * subclass looked up. Whether the coupon label shows depends on getCouponStatus, which compares
 * the item's coupon window with the current clock.
 */
package com.dalnolix.business.main.fragment.flow.page.adapter

import app.business.image.ImageLoader
import app.business.main.model.product.ProductConstants
import com.blankj.utilcode.util.SizeUtils

import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cy.cy_tools.util.BigDecimalUtils
import com.cy.cy_tools.widget.CenterImageSpan
import com.dalnolix.R
import com.dalnolix.business.main.fragment.flow.page.model.ProductDiscountItem

open class ProductLineListAdapter(lay : Int)  : BaseQuickAdapter<ProductDiscountItem,BaseViewHolder>(lay)
{


    open override fun convert(helper: BaseViewHolder, item: ProductDiscountItem) {
        // Holders of any other type are left unbound.
        if(helper is BaseProductViewHolder) {
            bindHolder(helper,item)
        }
    }

    //绑定holder
    fun bindHolder (helper: BaseProductViewHolder, item: ProductDiscountItem) {

        //配置点击事件
        helper.itemView.setOnClickListener(View.OnClickListener {
            // The listener captures this item and is set again on every bind, so a recycled row
            // opens its current product.
            PageRouters.toDetailPage(context,item!!)
        })



        //图片
        item!!.pict_url?.let { ImageLoader.loadImage(context, it,helper.getImage(),SizeUtils.dp2px(6f)) }

        //折扣
        val discount:String? = item!!.discount
        // Both branches set visibility because a recycled row keeps the state left by its previous
        // item.
        if(discount == null || discount.length == 0) {
            helper.getDiscountRatio().visibility =View.GONE
        }
        else{
            helper.getDiscountRatio().visibility =View.VISIBLE
            helper.getDiscountRatio().text = item.discount
        }



        //标题
        val ssb = SpannableStringBuilder()
        val span = CenterImageSpan(ImageLoader.getUserTypeIcon(context, item!!.user_type))
        // The leading "a" is a placeholder character: the span over index 0 to 1 draws the
        // user-type icon in its place, followed by a space and the title.
        ssb.append("a " + item.title)
        ssb.setSpan(span,0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        helper.getName().text = ssb


        //原价
        val originPriceString =  BigDecimalUtils.bigDecimalToString(item.zk_final_price)
        helper.getOriginPrice().text = originPriceString
        val paint: TextPaint = helper.getOriginPrice().paint
        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG




        //优惠券
        val preferentialStatus : Int  =  getCouponStatus(item)
        // Only the available status shows the coupon amount; not started, expired and none all
        // hide it.
        if(preferentialStatus != ProductConstants.CouponStatus.available()) {
            helper.getCouponNumber().visibility = View.GONE
        }
        else{
            helper.getCouponNumber().visibility = View.VISIBLE
            helper.getCouponNumber().text = String.format(context.getString(R.string.format_discount_number), BigDecimalUtils.bigDecimalToString(item.youhuiquan))
        }

        //佣金
        if(BigDecimalUtils.isZeroOrNull(item.commission)) {
            helper.getReturnAmount().visibility = View.GONE
        }
        else{
            helper.getReturnAmount().visibility = View.VISIBLE
            helper.getReturnAmount().text = String.format(context.getString(R.string.format_return_number),BigDecimalUtils.bigDecimalToString(item.commission))
        }

        //券后价
        val afterPrice = BigDecimalUtils.bigDecimalToString(item.zk_commission_price)
        helper.getFinalPrice().text = afterPrice


        //销量
        helper.getSaleNumber().text = item.volume
    }

    /**
     * Times are read as seconds and compared with currentTimeMillis / 1000, and a missing time
     * counts as 0. Start 100, end 200 and now 150 give available. With both times missing, 0 > now
     * fails and 0 < now holds, so the result is expired. none is reached only on boundary ties,
     * such as now equal to the start while the end is not yet past.
     */
    fun getCouponStatus(item: ProductDiscountItem) : Int {
        if ((item?.coupon_start_time?:0) < System.currentTimeMillis() / 1000 &&
                (item?.coupon_end_time?:0) > System.currentTimeMillis() / 1000) {
            return ProductConstants.CouponStatus.available();
        } else if ((item?.coupon_start_time?:0) > System.currentTimeMillis() / 1000) {
            return ProductConstants.CouponStatus.notStarted();
        } else if ((item?.coupon_end_time?:0) < System.currentTimeMillis() / 1000) {
            return ProductConstants.CouponStatus.expired();
        } else {
            return ProductConstants.CouponStatus.none();
        }
    }
}
