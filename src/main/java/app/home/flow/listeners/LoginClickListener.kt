/*
 * Sends a tap to the in-app login page through the jump helper, using the given activity.
 */
package app.home.flow.listeners

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import app.jump.PageJumpUtils

class LoginClickListener(private val activity: CYBaseActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        PageJumpUtils.handleJump("browser", "dalnolix://login", activity)
    }
}
