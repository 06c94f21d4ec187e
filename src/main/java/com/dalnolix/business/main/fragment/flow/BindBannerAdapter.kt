/*
 * Feeds the home banner set up in HomeFlowViewHolder.bindBanner. Each ad item becomes one page:
 * its image is loaded from ad_image into the holder's ImageView, and a tap is handed to
 * BannerAdClickListener with that item.
 */
package com.dalnolix.business.main.fragment.flow

import android.widget.ImageView
import app.home.flow.listeners.BannerAdClickListener
import app.jump.ImageLoader
import com.blankj.utilcode.util.SizeUtils
import com.dalnolix.R
import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * The home banner's pages: one image per ad, opening the ad (its own jump) when tapped.
 */
class BindBannerAdapter(
    val holder: HomeFlowViewHolder,
    list: List<HomeIndexModel.AdvertisementItem>
) : BannerImageAdapter<HomeIndexModel.AdvertisementItem>(list) {

    override fun onBindView(
        bannerHolder: BannerImageHolder,
        data: HomeIndexModel.AdvertisementItem,
        position: Int,
        size: Int
    ) {
        val imageView = bannerHolder.imageView
        // CENTER_CROP scales the image to cover the whole view and crops whatever overflows, so an
        // ad with another aspect ratio leaves no empty bars.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        ImageLoader.loadImage(holder.activity, data.ad_image ?: "", imageView, SizeUtils.dp2px(8f),
            R.drawable.icon_flow_ad_default, R.drawable.icon_flow_ad_default)
        // The listener is rebuilt on every bind, so a recycled page always opens the ad it now
        // shows, not the one it showed before.
        imageView.setOnClickListener(BannerAdClickListener(this, data))
    }
}
