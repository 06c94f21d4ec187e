/*
 * Holds the view slots of one product row behind open getters, so a shared binder can fill any
 * product layout through the same calls. The base fields are not assigned here; subclasses look up
 * their own views and override every getter to return them.
 */
package com.dalnolix.business.main.fragment.flow.page.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class BaseProductViewHolder: BaseViewHolder {
    lateinit var mImage : ImageView
    lateinit var mDiscountRatio : TextView;
    lateinit var mName : TextView;
    lateinit var mOriginPrice : TextView;
    lateinit var mReturnAmount : TextView;
    lateinit var mCouponNumber : TextView;
    lateinit var mFinalPrice : TextView;
    lateinit var mSaleNumber : TextView;

    /**
     * Performs no view lookup; each subclass does that in its own constructor.
     */
    constructor(itemView: View) : super(itemView) {

    }

    open fun getImage() : ImageView {
        return  mImage
    }

    open fun getDiscountRatio() : TextView {
        return  mDiscountRatio
    }

    open fun getName() : TextView  {
        return mName
    }

    open fun getOriginPrice() : TextView  {
        return mOriginPrice
    }

    open fun getReturnAmount () : TextView  {
        return  mReturnAmount
    }

    open fun getCouponNumber () : TextView  {
        return mCouponNumber
    }

    open fun getFinalPrice () : TextView  {
        return mFinalPrice
    }

    open fun getSaleNumber () : TextView  {
        return mSaleNumber
    }
}
