package common.util

import android.content.res.Resources
import com.blankj.utilcode.util.SizeUtils

/**
 * dp to px for the app's views. dpToPx rounds like utilcode's SizeUtils.dp2px; dp2px keeps
 * the fraction for the drawing code (shapes, paint sizes) that takes Float pixels.
 */
object DensityUtil {

    fun dpToPx(dp: Float): Int = SizeUtils.dp2px(dp)

    fun dp2px(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
