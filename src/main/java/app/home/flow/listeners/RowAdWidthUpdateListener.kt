/*
 * On each animation frame, sets the row advertisement layout's width to the animated fraction of
 * maxWidth.
 */
package app.home.flow.listeners

import android.animation.ValueAnimator
import com.dalnolix.business.main.fragment.flow.HomeFlowViewHolder

class RowAdWidthUpdateListener(
    private val holder: HomeFlowViewHolder,
    private val maxWidth: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val layout = holder.mRowAd
        // The animated value is the fraction of the full width
        val params = layout.layoutParams.also {
            // With maxWidth 600 and a value of 0.5, the width is 300. A value that is not a Float
            // makes the cast throw.
            it.width = (maxWidth * (animation.animatedValue as Float)).toInt()
        }
        layout.layoutParams = params
    }
}
