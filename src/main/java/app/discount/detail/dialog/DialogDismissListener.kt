/*
 * Closes the given RebateDescDialog when clicked and does nothing else.
 */
package app.discount.detail.dialog

import android.view.View

class DialogDismissListener(private val dialog: RebateDescDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
