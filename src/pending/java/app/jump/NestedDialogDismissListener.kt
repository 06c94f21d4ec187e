package app.jump

import android.content.DialogInterface
import app.discount.detail.dialog.RebateDescDialog

class NestedDialogDismissListener(val outerLambda: ApplyLambda) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        with(outerLambda) {
            // The rebate dialog goes through the owner activity's dialog queue rather than being
            // shown at once.
            ownerActivity.addDialogQueue {
                RebateDescDialog(this@with.ownerActivity, tipStepFinished).apply { show() }
            }
        }

    }

}
