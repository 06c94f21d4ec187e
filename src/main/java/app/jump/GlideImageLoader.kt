/*
 * Loads a URL into an ImageView through Glide, rounding the corners by round pixels when round is
 * positive and otherwise fitting to center, with one placeholder image for both loading and
 * errors.
 */
package app.jump

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dalnolix.R

object GlideImageLoader {

    fun loadRoundedImage(activity: Activity, url: String, imageView: ImageView, round: Int = 0) {
        // Glide refuses to start a load for a destroyed activity, so return early.
        if (activity.isDestroyed) return
        Glide.with(activity)
            .applyDefaultRequestOptions(
                (if (round > 0) RequestOptions.bitmapTransform(RoundedCorners(round))
                else RequestOptions().fitCenter())
                    .placeholder(R.mipmap.bg_img_place_holder)
                    .error(R.mipmap.bg_img_place_holder)
            )
            .load(url)
            .into(imageView)
    }
}
