/*
 * Provides the image pages of a banner carousel. onCreateHolder makes each page a full-size,
 * centre-cropped ImageView. onBindView loads that page's image string into it with Glide, and
 * shows the default product image both while loading and when loading fails.
 */
package com.dalnolix.business.discount.detail.banner

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dalnolix.R
import com.youth.banner.adapter.BannerAdapter

class ProductImageListBannerAdapter(list: List<String>) : BannerAdapter<String, ProductImageListBannerAdapter.ProductImageViewHolder>(list) {

    override fun onBindView(holder: ProductImageViewHolder, data: String, position: Int, size: Int) {
        holder.itemView.let {
            it as ImageView
            // Requires the banner to sit in an Activity context, because the cast fails for any
            // other context.
            val activity = it.context as Activity
            // Skips loading once the activity is destroyed, since Glide.with rejects a destroyed
            // activity.
            if (!activity.isDestroyed) {
                Glide.with(activity).applyDefaultRequestOptions(
                    RequestOptions()
                    .placeholder(R.mipmap.product_default_item_img)
                    .error(R.mipmap.product_default_item_img)
                ).load(data)
                    .into(it)
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ProductImageViewHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ProductImageViewHolder(imageView)
    }

    class ProductImageViewHolder(itemView: ImageView) : RecyclerView.ViewHolder(itemView)
}
