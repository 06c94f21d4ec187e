/*
 * Closes the given RedEnvelopeDialog whenever the clicked view is tapped.
 */
package app.order.ui

import android.view.View

class DialogDismissClickListener(val dialog : RedEnvelopeDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
