/*
 * Binds a product row to the rect-style layout the same way as the full-line holder: the
 * constructor caches each view_product_rect_style view, and the getter overrides hand them to the
 * shared binder. The nested ProductRectItemDecoration gives no offsets to positions 0 and 1. From
 * position 2 on, it gives each item a 12dp top offset and side offsets that differ for even and
 * odd positions.
 */
package com.dalnolix.business.main.fragment.flow.page.adapter

import com.blankj.utilcode.util.SizeUtils

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalnolix.R

public class  ProductRectViewHolder : BaseProductViewHolder {
    lateinit var mImage3 : ImageView
    lateinit var mDiscountRatio3 : TextView;
    lateinit var mName3 : TextView;
    lateinit var mOriginPrice3 : TextView;
    lateinit var mReturnAmount3 : TextView;
    lateinit var mCouponNumber3 : TextView;
    lateinit var mFinalPrice3 : TextView;
    /**
     * Despite its 2 suffix, this field holds the rect-style sale-number view that getSaleNumber
     * returns.
     */
    lateinit var mSaleNumber2 : TextView;

    public constructor(itemView: View) : super(itemView) {
        mImage3 = itemView.findViewById(R.id.view_product_rect_style_image)
        mDiscountRatio3 = itemView.findViewById(R.id.view_product_rect_style_discount_ratio)
        mName3 = itemView.findViewById(R.id.view_product_rect_style_name)
        mOriginPrice3 = itemView.findViewById(R.id.view_product_rect_style_origin_price)
        mReturnAmount3 = itemView.findViewById(R.id.view_product_rect_style_return_amount)
        mCouponNumber3 = itemView.findViewById(R.id.view_product_rect_style_coupon)
        mFinalPrice3 = itemView.findViewById(R.id.view_product_rect_style_final_price)
        mSaleNumber2 = itemView.findViewById(R.id.view_product_rect_style_sale_number)
    }

    override  fun getImage() : ImageView{
        return  mImage3
    }

    override fun getDiscountRatio() : TextView {
        return  mDiscountRatio3
    }

    override fun getName() : TextView  {
        return mName3
    }

    override fun getOriginPrice() : TextView  {
        return mOriginPrice3
    }

    override fun getReturnAmount () : TextView  {
        return  mReturnAmount3
    }

    override fun getCouponNumber () : TextView  {
        return mCouponNumber3
    }

    override fun getFinalPrice () : TextView  {
        return mFinalPrice3
    }

    override fun getSaleNumber (): TextView {
        return mSaleNumber2
    }


    public class ProductRectItemDecoration : RecyclerView.ItemDecoration() {

        /**
         * The RecyclerView's adapter must be a BaseQuickAdapter, because it is cast without a
         * check.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val adapter = parent.adapter
            val hasHeader: Boolean = (adapter as BaseQuickAdapter<*, *>).hasHeaderLayout()
            val space = SizeUtils.dp2px(12f)
            // getChildAdapterPosition yields RecyclerView.NO_POSITION (-1) for a view with no
            // bound position, and that falls into the zero-offset branch.
            val itemPosition = parent.getChildAdapterPosition(view)
            if (itemPosition < 2) {
                outRect.set(0, 0,  0, 0)
            } else {
                // With space as 12dp, position 4 gets left 12, top 12 and right 6, while position
                // 5 gets left 6, top 12 and right 12; no item gets a bottom offset.
                if (itemPosition % 2 == 0) {
                    outRect.set(space, space, space / 2, 0)
                } else {
                    outRect.set(space / 2, space,  space , 0)
                }
            }
        }
    }
}
