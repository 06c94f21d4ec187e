package app.jump

import android.content.DialogInterface
import app.discount.detail.dialog.RebateDescDialog

class DialogDismissListener(val outerLambda: ApplyLambda6) :
    DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        with(outerLambda) {
            // The rebate dialog goes through the activity's dialog queue rather than being shown
            // at once.
            activity.addDialogQueue {
                RebateDescDialog(this@with.activity, tipStepFinished).apply { show() }
            }
        }
    }
}
