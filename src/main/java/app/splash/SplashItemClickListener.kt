package app.splash

import android.view.View
import com.dalnolix.business.splash.CommonLaunchItem
import app.jump.PageJumpUtils

/**
 * Description : Splash点击回掉
 */
internal class SplashItemClickListener(val outer: SplashDialog, val item: CommonLaunchItem) : View.OnClickListener {
    override fun onClick(v: View?) {
        outer.handler.removeCallbacksAndMessages(null)
        outer.jumpToMain()
        PageJumpUtils.handleJump(item.action_type ?: "", item.action_value ?: "", outer.activity)
    }
}
