package app.discount.page.click

import android.content.DialogInterface

import app.discount.detail.dialog.RebateDescDialog
import com.dalnolix.business.main.fragment.discount.page.viewholder.DiscountDialogOwner

class DiscountDialogDismissListener : DialogInterface.OnDismissListener {
    private val owner : DiscountDialogOwner
    constructor(owner: DiscountDialogOwner) {
        this.owner = owner
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Same path as the tip listener: two hops up from the owner reach the activity and
        // tipStepFinished.
        val act = owner.outer.outer
        // Showing is deferred through the activity's dialog queue, not done inside the dismiss
        // callback.
        act.activity.addDialogQueue {
            RebateDescDialog(act.activity, act.tipStepFinished).apply {
                show()
            }
        }
    }
}
