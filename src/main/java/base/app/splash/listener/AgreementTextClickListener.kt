package base.app.splash.listener

import android.view.View
import app.jump.PageJumpUtils
import com.dalnolix.business.splash.PrivateAgreementDialog

/**
 * Opens the agreement page while the consent dialog stays showing.
 */
class AgreementTextClickListener(val dialog: PrivateAgreementDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        PageJumpUtils.openAgreementPage(dialog.activity)
    }
}
