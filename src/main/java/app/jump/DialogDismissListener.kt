/*
 * When the dialog it is attached to is dismissed, hands the activity's addDialogQueue a lambda
 * that builds and shows a RebateDescDialog with tipStepFinished.
 */
package app.jump

import android.content.DialogInterface
import app.discount.detail.dialog.RebateDescDialog
import com.cy.cy_tools.ui.activity.CYBaseActivity

class DialogDismissListener(val activity: CYBaseActivity, val tipStepFinished: String) :
    DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        activity.addDialogQueue {
            RebateDescDialog(activity, tipStepFinished).apply { show() }
        }
    }
}
