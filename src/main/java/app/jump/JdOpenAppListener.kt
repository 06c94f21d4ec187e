package app.jump

import android.util.Log
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.kepler.jd.Listener.OpenAppAction

/**
 * Every status is logged. Only 2, 3 and -1100 lead to navigation, and all other statuses do
 * nothing more.
 */
class JdOpenAppListener(private val url: String, private val activity: CYBaseActivity) : OpenAppAction {
    override fun onStatus(p0: Int, p1: String?) {
        Log.v("openWithJdClient", "p0 = $p0, p1 = $p1")
        when (p0) {
            // The JD app could not open the url: fall back to a web view
            2,
            -1100,
            3 -> PageJumpUtils.handleJump(
                "webview",
                url,
                activity
            )
        }
    }
}
