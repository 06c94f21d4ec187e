package app.home.flow.listeners

import android.graphics.Matrix
import com.dalnolix.business.main.fragment.flow.HomeFlowPageFragment

class PreLoadImageScaler(private val f: HomeFlowPageFragment) : Runnable {
    override fun run() {
        val targetWidth = f.mPreLoadImage.measuredWidth.toFloat()
        val drawable = f.mPreLoadImage.drawable
        val originWidth = drawable.intrinsicWidth.toFloat()

        f.mPreLoadImage.imageMatrix = null
        val imgVisM = f.mPreLoadImage
        val matrix = Matrix()
        // The same factor on both axes keeps the aspect ratio, e.g. a 1080-wide view over a
        // 540-wide drawable gives 2.
        val scaleSize = targetWidth / originWidth
        matrix.setScale(scaleSize, scaleSize)
        imgVisM.imageMatrix = matrix
    }
}
