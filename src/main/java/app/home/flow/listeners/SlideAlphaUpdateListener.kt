package app.home.flow.listeners

import android.animation.ValueAnimator
import android.util.Log
import android.view.View

/**
 * Maps each animated value onto the view. A value of 1 leaves it in place and opaque, while 0.5
 * shifts it by half its measured width at half alpha.
 */
class SlideAlphaUpdateListener(val view: View) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (animation != null) {
            val floatValue = animation.animatedValue as Float
            Log.v("floatAnimValue", "floatAnimValue = $floatValue")
            view.translationX = view.measuredWidth * (1f - floatValue)
            view.alpha = floatValue
        }
    }
}
