/*
 * Dismisses the MoneyArrivedDialog when its confirm button is clicked.
 */
package app.discount.detail.dialog

import android.view.View

class MoneyArrivedDismissListener(private val dialog: MoneyArrivedDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
