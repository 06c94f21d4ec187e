/*
 * Agree button of the privacy dialog. It closes the dialog and stores privateAgreementFlag as
 * true, which isPrivacyAgreed reads. Then it runs the dialog's callback.
 */
package app.splash.listener

import android.view.View
import com.blankj.utilcode.util.SPUtils

class PrivacyAgreeListener(val dialog: PrivacyAgreementDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        SPUtils.getInstance().put("privateAgreementFlag", true)
        dialog.callBack.invoke()
    }

}
