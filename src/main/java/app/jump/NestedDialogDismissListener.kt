package app.jump

import android.content.DialogInterface
import app.discount.detail.dialog.RebateDescDialog
import com.cy.cy_tools.ui.activity.CYBaseActivity

class NestedDialogDismissListener(val ownerActivity: CYBaseActivity, val tipStepFinished: String) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        with(this) {
            // The rebate dialog goes through the owner activity's dialog queue rather than being
            // shown at once.
            ownerActivity.addDialogQueue {
                RebateDescDialog(this@with.ownerActivity, tipStepFinished).apply { show() }
            }
        }

    }

}
