/*
 * Glide target for the image of a full ad dialog. A failed load dismisses the dialog. A loaded
 * bitmap is shown, the close button is made visible, and click listeners are attached for jumping
 * and closing.
 */
package app.main.callback

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dalnolix.business.main.FullAdDialog

class AdBitmapTarget(val dialog: FullAdDialog, private val adImageView: ImageView
        , private val closeButton: ImageView) : SimpleTarget<Bitmap>() {

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        dialog.dismiss()
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        adImageView.setImageBitmap(resource)

        closeButton.visibility = View.VISIBLE

        // Both listeners reach the dialog through this target's public dialog field.
        adImageView.setOnClickListener(AdJumpClickListener(this))

        closeButton.setOnClickListener(AdCloseClickListener(this))
    }
}
