/*
 * Negative-button handler: it runs the dialog's direct callback, then dismisses the dialog.
 */
package app.search.ui

import android.view.View

class PurchaseDirectClickListener(private val dialog: PurchaseRemindDialog) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.directCallBack()
        dialog.dismiss()
    }

}
