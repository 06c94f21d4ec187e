/*
 * Dismisses the ConfirmDialog first, then invokes its callback with true.
 */
package app.discount.detail.dialog

import android.view.View

class ConfirmClickListener(private val dialog: ConfirmDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        dialog.callback.invoke(true)
    }
}
