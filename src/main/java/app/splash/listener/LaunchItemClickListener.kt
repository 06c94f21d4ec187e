/*
 * Tapping the launch image leaves the splash screen and then follows the item's action.
 */
package app.splash.listener

import android.view.View
import app.jump.PageJumpUtils
import com.dalnolix.business.splash.CommonLaunchItem
import com.dalnolix.business.splash.SplashActivity

class LaunchItemClickListener(val activity: SplashActivity, val item: CommonLaunchItem) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Clears all pending messages and callbacks on the activity's handler before navigating,
        // so nothing queued there runs afterwards.
        activity.handler.removeCallbacksAndMessages(null)
        activity.navigateNext()


        // Null action fields become empty strings before the jump.
        val jumpType = item.action_type ?: ""
        val jumpValue = item.action_value ?: ""

        PageJumpUtils.handleJump(jumpType, jumpValue, activity.thisActivity)
    }

}
