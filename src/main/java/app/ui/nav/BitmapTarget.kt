/*
 * A Glide target that puts a loaded bitmap into an ImageView and logs the activity, icon string
 * and view at verbose level.
 */
package app.ui.nav

import android.app.Activity
import android.graphics.Bitmap
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

public class BitmapTarget : SimpleTarget<Bitmap> {
    val imageView: ImageView
    val activity: Activity
    /**
     * activity and icon are used only in the log line.
     */
    val icon: String

    public constructor(imageView: ImageView, activity: Activity, icon: String) {
        this.imageView = imageView
        this.activity = activity
        this.icon = icon
    }

    /**
     * Only a successful load is handled; the bitmap is set as-is without scaling here.
     */
    override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
        imageView.setImageBitmap(resource)
        Log.v("loadImage", "activity = $activity, icon = $icon, imageView = $imageView")
    }
}
