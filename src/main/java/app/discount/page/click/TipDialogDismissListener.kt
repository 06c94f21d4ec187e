package app.discount.page.click

import android.content.DialogInterface

import app.discount.detail.dialog.RebateDescDialog
import com.dalnolix.business.main.fragment.discount.page.viewholder.TipDialogOwner

class TipDialogDismissListener: DialogInterface.OnDismissListener {
    private val owner : TipDialogOwner
    constructor (owner : TipDialogOwner) {
        this.owner = owner
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Two hops up from the owner reach the object holding both the activity and
        // tipStepFinished.
        val act = owner.outer.outer
        // The rebate dialog is handed to the activity's queue as a block rather than shown
        // directly on dismiss.
        act.activity.addDialogQueue {
            RebateDescDialog(act.activity, act.tipStepFinished).apply {
                show()
            }
        }
    }
}
