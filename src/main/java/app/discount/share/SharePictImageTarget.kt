/*
 * Glide target that shows the loaded bitmap in the picture fragment's image view; only the success
 * callback is overridden here.
 */
package app.discount.share

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dalnolix.business.user.platform.DiscountShareShowActivity

class SharePictImageTarget(val pictFragment: DiscountShareShowActivity.ShareDiscountPictFragment) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
        pictFragment.imageView.setImageBitmap(resource)
    }
}
