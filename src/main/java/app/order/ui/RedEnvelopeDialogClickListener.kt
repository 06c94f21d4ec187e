package app.order.ui

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity

/**
 * Queues the red envelope dialog on the activity instead of showing it at once.
 */
class RedEnvelopeDialogClickListener(val activity : CYBaseActivity,val redEnvelopeUrl:String):View.OnClickListener {
    override fun onClick(view: View?) {
        // the dialog is built and shown only when the queue reaches it
        activity.addDialogQueue {
            RedEnvelopeDialog(activity,redEnvelopeUrl).apply {
                show()
            }
        }
    }
}
