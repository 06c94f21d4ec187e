package base.app.splash.listener

import android.view.View
import com.dalnolix.business.splash.PrivateAgreementDialog

/**
 * Refusing closes the dialog and its activity; the callback never runs.
 */
class NegativeClickListener(val dialog: PrivateAgreementDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        dialog.activity.finish()
    }
}
