/*
 * Scales the fragment's preload image so that its intrinsic width fills the view's measured width
 * and its aspect ratio is kept. It is meant to run after layout, when that width is known.
 */
package app.main.listener.discount

import android.graphics.Matrix
import com.dalnolix.business.main.fragment.discount.page.BaseDiscountListFragment

class PreLoadImageRunnable(private val fragment: BaseDiscountListFragment) : Runnable {
    override fun run() {
        val inner_width = fragment.mPreLoadImage.getMeasuredWidth().toFloat()

        val drawable = fragment.mPreLoadImage.getDrawable()
        val img_width = drawable.getIntrinsicWidth()

        fragment.mPreLoadImage.setImageMatrix(null)
        val mScaleMatrix = Matrix()
        // Example: a 1080 px wide view and a 540 px wide drawable give a scale of 2.0; there is no
        // translation, so the image stays top-left.
        val mScale = inner_width / img_width
        mScaleMatrix.setScale(mScale, mScale)
        fragment.mPreLoadImage.setImageMatrix(mScaleMatrix)
    }

}
