/*
 * Close-button handler that only dismisses the reminder dialog and runs neither of its callbacks.
 */
package app.search.ui

import android.view.View

class PurchaseCloseClickListener(private val dialog: PurchaseRemindDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
