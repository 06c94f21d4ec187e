/*
 * Opens the main page with type=user_center through PageJumpUtils, using the popup's activity, and
 * leaves the popup open.
 */
package app.discount.detail.dialog

import android.view.View
import app.jump.PageJumpUtils

class OpenUserCenterClickListener(private val dialog: DetailOverPopupWindow) : View.OnClickListener {
    override fun onClick(v: View?) {
        PageJumpUtils.handleJump("browser", "demoapp://main?type=user_center", dialog.activity)
    }
}
