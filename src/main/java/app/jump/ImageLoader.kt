/*
 * Builds a rank badge drawable sized 16dp square, and loads URLs through Glide the way
 * GlideImageLoader does, but lets callers choose the placeholder and error images.
 */
package app.jump

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.blankj.utilcode.util.SizeUtils
import com.dalnolix.R

object ImageLoader {

    fun getLevelDrawable(context: Context, rank: Int?): Drawable {
        // Ranks 1 to 4 each get their own icon; null and any other value, such as 0 or 7, fall
        // back to the rank-1 icon.
        val id = when (rank) {
            1 -> R.mipmap.icon_level_one_color
            2 -> R.mipmap.icon_level_two_color
            3 -> R.mipmap.icon_level_three_color
            4 -> R.mipmap.icon_level_four_color
            else -> R.mipmap.icon_level_one_color
        }
        val drawable = ContextCompat.getDrawable(context, id)!!
        // Sets explicit bounds of 16dp by 16dp, converted to pixels for the screen density.
        drawable.setBounds(0, 0, SizeUtils.dp2px(16f), SizeUtils.dp2px(16f))
        return drawable
    }

    fun loadImage(
        context: Activity,
        url: String,
        imageView: ImageView,
        round: Int = 0,
        placeholder: Int = 0,
        error: Int = 0
    ) {
        // Glide refuses loads for a destroyed activity, so return early.
        if (context.isDestroyed) return
        Glide.with(context)
            .applyDefaultRequestOptions(
                (if (round > 0) RequestOptions.bitmapTransform(RoundedCorners(round))
                else RequestOptions().fitCenter())
                    .placeholder(if (placeholder == 0) R.mipmap.bg_img_place_holder else placeholder)
                    .error(if (error == 0) R.mipmap.bg_img_place_holder else error)
            )
            .load(url)
            .into(imageView)
    }
}
