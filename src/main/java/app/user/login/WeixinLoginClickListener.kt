/*
 * Starts WeChat authorization on click. It first shows the login activity's loading dialog as
 * cancelable, so the user can dismiss it, then launches WeixinEntryActivity for auth from that
 * activity.
 */
package app.user.login

import android.view.View
import com.cy.cy_tools.ui.dialog.SimpleLoadingDialog
import com.dalnolix.business.user.login.LoginActivity
import com.dalnolix.business.user.platform.WeixinEntryActivity

class WeixinLoginClickListener : View.OnClickListener {

    private val activity: LoginActivity

    constructor(activity: LoginActivity) {
        this.activity = activity
    }

    override fun onClick(v: View?) {
        activity.showLoadingDialog(cancelableStrategy = SimpleLoadingDialog.CancelableStrategy.Cancelable)
        WeixinEntryActivity.startForAuth(activity.thisActivity)
    }

}
