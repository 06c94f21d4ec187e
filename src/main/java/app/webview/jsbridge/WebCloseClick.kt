/*
 * Click handler that finishes the given activity, closing the screen regardless of the WebView's
 * back history.
 */
package app.webview.jsbridge

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity

class WebCloseClick(private val activity: CYBaseActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.finish()
    }
}
