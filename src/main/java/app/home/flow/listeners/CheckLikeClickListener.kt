/*
 * Sends a tap to a fixed in-app page address through the shared jump helper, opened from the
 * holder's activity.
 */
package app.home.flow.listeners

import android.view.View
import com.dalnolix.business.main.fragment.flow.HomeFlowViewHolder
import app.jump.PageJumpUtils

class CheckLikeClickListener(private val holder: HomeFlowViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        PageJumpUtils.handleJump("browser", "dalnolix://check_your_like", holder.activity)
    }
}
