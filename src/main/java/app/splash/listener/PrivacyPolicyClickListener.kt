/*
 * Tapping the agreement text opens the agreement page from the dialog's activity and leaves the
 * dialog open underneath.
 */
package app.splash.listener

import android.view.View
import app.jump.PageJumpUtils

class PrivacyPolicyClickListener(val dialog: PrivacyAgreementDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        PageJumpUtils.openAgreementPage(dialog.activity)
    }
}
