package app.splash.listener

import android.view.View
import d.b.a.b.y

class PrivacyAgreeListener(val dialog: PrivacyAgreementDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        // The key isPrivacyAgreed reads is set before callBack runs.
        y.a().b("privateAgreementFlag", true)
        dialog.callBack.invoke()
    }

}
