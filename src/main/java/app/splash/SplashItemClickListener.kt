/*
 * Handles a tap on the ad image: stops the countdown, leaves the splash, then runs the item's
 * jump, with empty strings for missing action fields.
 */
package app.splash

import android.view.View
import com.dalnolix.business.splash.CommonLaunchItem
import app.jump.PageJumpUtils

/**
 * Description : Splash点击回掉
 */
internal class SplashItemClickListener(val dialog: SplashDialog, val item: CommonLaunchItem) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.handler.removeCallbacksAndMessages(null)
        dialog.jumpToMain()
        PageJumpUtils.handleJump(item.action_type ?: "", item.action_value ?: "", dialog.activity)
    }
}
