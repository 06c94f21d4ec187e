/*
 * Binds one shop row of a discount list: it hides the row when the item has no shop id, shows the
 * shop title, loads the shop picture with Glide using a default placeholder and error image, and
 * picks a platform badge from user_type. Clicking is enabled only outside
 * ShopDiscountListActivity. The holder's view context must be an Activity, because bind casts it
 * first.
 */
package com.dalnolix.business.main.fragment.discount.page.viewholder

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalnolix.R
import com.dalnolix.business.discount.detail.model.DiscountProductDetailItem
import com.dalnolix.business.discount.shop.ShopDiscountListActivity
import app.discount.page.click.ShopListClickListener

class ShopItemViewHolder(itemView: View): BaseViewHolder(itemView) {
    val nameText = itemView.findViewById<TextView>(R.id.nameText)
    val shopImage = itemView.findViewById<ImageView>(R.id.shopImage)
    val platformImage = itemView.findViewById<ImageView>(R.id.platformImage)
    val arrowText = itemView.findViewById<TextView>(R.id.arrowText)
    fun bind(detailItem: DiscountProductDetailItem) {
        val activity = itemView.context as Activity
        // Returns before any Glide call, because Glide.with throws for a destroyed activity.
        if (activity.isDestroyed) return
        itemView.visibility = if (detailItem.shop_id == null) View.GONE else View.VISIBLE
        nameText.text = detailItem.shop_title
        Glide
            .with(activity)
            .applyDefaultRequestOptions(
                RequestOptions().placeholder(R.mipmap.product_default_item_img).error(
                    R.mipmap.product_default_item_img)
            ).load(detailItem.shop_pict_url ?: "")
            .into(shopImage)
        // Every other user_type, including null, falls through to platform_tb.
        platformImage.setImageResource(
            when (detailItem.user_type) {
                2 -> R.mipmap.platform_hz
                3 -> R.mipmap.platform_jd
                4 -> R.mipmap.platform_pdd
                else -> R.mipmap.platform_tb
            }
        )
        // Both branches set the listener, so a recycled holder never keeps a click target from an
        // earlier item.
        if (activity is ShopDiscountListActivity) {
            arrowText.visibility = View.GONE
            itemView.setOnClickListener(null)
        } else {
            arrowText.visibility = View.VISIBLE
            itemView.setOnClickListener(ShopListClickListener(activity, detailItem))
        }

    }
}
