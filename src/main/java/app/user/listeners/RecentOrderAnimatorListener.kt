/*
 * Animator listener that rotates a recent-order view through a list. After each animation ends, it
 * advances the holder's position, wrapping back to zero, and rebinds the holder after a one-second
 * pause.
 */
package app.user.listeners

import android.animation.Animator
import com.dalnolix.business.main.fragment.user.RecentOrderHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RecentOrderAnimatorListener(
    val holder: RecentOrderHelper.RecentOrderViewHolder,
    val list: ArrayList<RecentOrderHelper.LastOrderItem>
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) {

    }

    override fun onAnimationEnd(animator: Animator) {
        // 切换到下一条，到末尾后回到第一条
        if (list.size - 1 > holder.currentPosition) {
            ++holder.currentPosition
        } else {
            holder.currentPosition = 0
        }
        GlobalScope.launch(Dispatchers.Main) {
            delay(1 * 1000L)

            // 重新初始化元素
            holder.bindItems(list)
        }
    }

    override fun onAnimationCancel(animator: Animator) {

    }

    override fun onAnimationStart(animator: Animator) {

    }
}
