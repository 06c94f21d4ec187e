/*
 * Click handler that queues a RedEnvelopeDialog on the handler's activity, built from the
 * red_envelopes string it was given.
 */
package newguest.discount.ui

import android.view.View
import app.order.ui.RedEnvelopeDialog

internal class RedEnvelopeClickListener(
    private val handler: RedEnvelopeResponseHandler,
    private val redEnvelopes: String
) : View.OnClickListener {
    override fun onClick(view: View) {
        // queues a factory that creates and shows the dialog
        handler.activity.thisActivity.addDialogQueue {
            val simpleDialog = RedEnvelopeDialog(handler.activity.thisActivity, redEnvelopes)
            simpleDialog.show()
            // The shown dialog is the lambda's result, which is handed back to the dialog queue.
            simpleDialog
        }
    }
}
