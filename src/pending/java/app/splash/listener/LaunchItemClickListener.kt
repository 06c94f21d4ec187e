package app.splash.listener

import android.view.View
import app.jump.PageJumpUtils
import com.dalnolix.business.splash.CommonLaunchItem

class LaunchItemClickListener(val owner: BindSplash, val item: CommonLaunchItem) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Clears every pending handler message first so queued splash callbacks do not also fire.
        owner.activity.handler.removeCallbacksAndMessages(null)
        owner.activity.skipToNext()


        // Missing action fields fall back to empty strings before the jump.
        val jumpType = item.action_type ?: ""
        val jumpValue = item.action_value ?: ""

        PageJumpUtils.handleJump(jumpType, jumpValue, owner.activity.thisActivity)
    }

}
