/*
 * Scales the fragment's preload image so its drawable width matches the view's measured width, and
 * applies the same factor vertically.
 */
package app.home.flow.listeners

import android.graphics.Matrix
import com.dalnolix.business.main.fragment.flow.HomeFlowPageFragment

class PreLoadImageScaler(private val fragment: HomeFlowPageFragment) : Runnable {
    override fun run() {
        val targetWidth = fragment.mPreLoadImage.measuredWidth.toFloat()
        val drawable = fragment.mPreLoadImage.drawable
        val originWidth = drawable.intrinsicWidth.toFloat()

        fragment.mPreLoadImage.imageMatrix = null
        val matrix = Matrix()
        // For example, a view 1080 wide and a drawable 540 wide give a scale of 2.0.
        val scaleSize = targetWidth / originWidth
        matrix.setScale(scaleSize, scaleSize)
        fragment.mPreLoadImage.imageMatrix = matrix
    }
}
