/*
 * Closes nothing; it opens the app's main page through PageJumpUtils using the popup's activity.
 */
package app.discount.detail.dialog

import android.view.View
import app.jump.PageJumpUtils

class OpenHomeClickListener(private val dialog: DetailOverPopupWindow) : View.OnClickListener {
    override fun onClick(v: View?) {
        PageJumpUtils.handleJump("browser", "demoapp://main", dialog.activity)
    }
}
