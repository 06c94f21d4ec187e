package base.app.splash.listener

import android.view.View
import app.util.SpUtil
import com.dalnolix.business.splash.PrivateAgreementDialog

/**
 * Agreeing stores the flag that isPrivateAgreementAccepted reads, then goes on.
 */
class PositiveClickListener(val dialog: PrivateAgreementDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        SpUtil.put("privateAgreementFlag", true)
        dialog.callBack.invoke()
    }
}
