/*
 * Opens a home menu entry on tap. Entries that need a token send logged-out users to login, and
 * other taps jump to the given type and path and then report the click.
 */
package app.home.flow.listeners

import android.view.LayoutInflater
import android.view.View
import com.dalnolix.business.main.fragment.flow.HomeFlowViewHolder
import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel
import app.client.business.stats.EventReporter
import app.jump.PageJumpUtils
import app.user.login.UserInfoStore

class MenuItemClickListener(
    private val item: HomeIndexModel.MenuItem,
    private val type: String,
    private val path: String,
    private val holder: HomeFlowViewHolder,
    private val inflater: LayoutInflater
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Entries that need a token send users who are not logged in to the login page
        if (item.need_token != null && item.need_token == 1 && !UserInfoStore.isLoggedIn()) {
            PageJumpUtils.handleJump(
                "browser",
                "dalnolix://login",
                holder.activity
            )
            // Returning here also skips the click report, so redirected taps are not counted.
            return
        }
        PageJumpUtils.handleJump(type, path, holder.activity)
        EventReporter.reportMenuClick(
            item.id ?: 0L,
            item.title ?: ""
        )
    }
}
