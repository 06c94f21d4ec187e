/*
 * When the dialog it is attached to closes, queues a RebateDescDialog on the flow's activity and
 * passes on the flow's tipStepFinished, so the rebate description follows the dismissed dialog.
 */
package app.discount.page.click

import android.content.DialogInterface

import app.discount.detail.dialog.RebateDescDialog
import com.dalnolix.business.main.fragment.discount.page.viewholder.BaseProductViewHolder

class TipDialogDismissListener: DialogInterface.OnDismissListener {
    private val flow : BaseProductViewHolder.TipFlow
    constructor (flow : BaseProductViewHolder.TipFlow) {
        this.flow = flow
    }

    override fun onDismiss(dialog: DialogInterface) {
        flow.activity.addDialogQueue {
            RebateDescDialog(flow.activity, flow.tipStepFinished).apply {
                show()
            }
        }
    }
}
