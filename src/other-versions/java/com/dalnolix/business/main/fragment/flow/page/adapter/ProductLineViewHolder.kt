/*
 * Binds a product row to the full-line layout. The constructor finds each view by its
 * view_product_full_line id once, and every getter override returns these views in place of the
 * base fields, so ProductLineListAdapter.bindHolder writes into this layout.
 */
package com.dalnolix.business.main.fragment.flow.page.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dalnolix.R

public class ProductLineViewHolder :  BaseProductViewHolder {
    lateinit var mImage2 : ImageView
    lateinit var mDiscountRatio2 : TextView;
    lateinit var mName2 : TextView;
    lateinit var mOriginPrice2 : TextView;
    lateinit var mReturnAmount2 : TextView;
    lateinit var mCouponNumber2 : TextView;
    lateinit var mFinalPrice2 : TextView;
    lateinit var mSaleNumber2 : TextView;

    /**
     * Lookups run once per holder, so each bind reads cached views instead of searching the view
     * tree again.
     */
    public constructor(itemView: View) : super(itemView) {
        mImage2 = itemView.findViewById(R.id.view_product_full_line_image)
        mDiscountRatio2 = itemView.findViewById(R.id.view_product_full_line_discount_ratio)
        mName2 = itemView.findViewById(R.id.view_product_full_line_name)
        mOriginPrice2 = itemView.findViewById(R.id.view_product_full_line_origin_price)
        mReturnAmount2 = itemView.findViewById(R.id.view_product_full_line_return_amount)
        mCouponNumber2 = itemView.findViewById(R.id.view_product_full_line_coupon)
        mFinalPrice2 = itemView.findViewById(R.id.view_product_full_line_final_price)
        mSaleNumber2 = itemView.findViewById(R.id.view_product_full_line_sale_number)
    }

    /**
     * The shared binder reaches these views because the getters are overridden; the base fields
     * stay unset for this holder.
     */
    override  fun getImage() : ImageView{
        return  mImage2
    }

    override fun getDiscountRatio() : TextView {
        return  mDiscountRatio2
    }

    override fun getName() : TextView  {
        return mName2
    }

    override fun getOriginPrice() : TextView  {
        return mOriginPrice2
    }

    override fun getReturnAmount () : TextView  {
        return  mReturnAmount2
    }

    override fun getCouponNumber () : TextView  {
        return mCouponNumber2
    }

    override fun getFinalPrice () : TextView  {
        return mFinalPrice2
    }

    override fun getSaleNumber () : TextView  {
        return mSaleNumber2
    }
}
