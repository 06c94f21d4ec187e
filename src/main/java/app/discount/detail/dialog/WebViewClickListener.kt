/*
 * Dismisses the dialog and opens its url in a web view; a null url is passed as an empty string,
 * and the activity must be a CYBaseActivity or the cast throws.
 */
package app.discount.detail.dialog

import android.view.View
import app.jump.PageJumpUtils
import com.cy.cy_tools.ui.activity.CYBaseActivity

class WebViewClickListener(private val dialog: MoneyArrivedDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        PageJumpUtils.handleJump("webview", dialog.url ?: "", dialog.activity as CYBaseActivity)
    }
}
