package app.user.listeners

import android.animation.ValueAnimator
import com.dalnolix.business.main.fragment.user.RecentOrderHelper

/**
 * Moves the recent-order pair (two slots, one above the other) up by the animated value, so the
 * second slot scrolls into the place of the first.
 */
class RecentOrderAnimatorUpdateListener(
    val holder: RecentOrderHelper.RecentOrderViewHolder
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        holder.view.translationY = (animation.animatedValue as Int).toFloat()
    }
}
