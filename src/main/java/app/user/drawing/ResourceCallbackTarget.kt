/*
 * Glide target that passes each loaded bitmap straight to the given callback and ignores the
 * transition.
 */
package app.user.drawing

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class ResourceCallbackTarget(private val callback: (Bitmap) -> Unit) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        callback.invoke(resource)
    }
}
