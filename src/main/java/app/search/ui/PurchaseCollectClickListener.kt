/*
 * Positive-button handler: it runs the dialog's collect callback first, then dismisses the dialog.
 */
package app.search.ui

import android.view.View

class PurchaseCollectClickListener(
    private val dialog: PurchaseRemindDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.collectCallBack()
        dialog.dismiss()
    }

}
