/*
 * Click listener that opens the red packet page from the given activity through PageJumpUtils; the
 * clicked view is unused.
 */
package app.user.listeners

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import app.jump.PageJumpUtils

class RedPacketPageClickListener(private val activity: CYBaseActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        PageJumpUtils.openRedPacketPage(activity)
    }
}
