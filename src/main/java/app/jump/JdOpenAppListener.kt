package app.jump

import android.util.Log
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.kepler.jd.Listener.OpenAppAction

/**
 * Every status is logged. Only 2, 3 and -1100 lead to navigation, and all other statuses do
 * nothing more.
 */
class JdOpenAppListener(private val url: String, private val activity: CYBaseActivity) : OpenAppAction {
    override fun onStatus(status: Int, openUrl: String?) {
        Log.v("openWithJdClient", "status = $status, url = $openUrl")
        when (status) {
            // The JD app could not open the url: fall back to a web view
            2,
            -1100,
            OpenAppAction.OpenAppAction_result_NoJDAPP -> PageJumpUtils.handleJump(
                "webview",
                url,
                activity
            )
        }
    }
}
