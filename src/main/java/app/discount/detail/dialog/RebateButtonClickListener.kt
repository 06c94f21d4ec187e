/*
 * Passes true to the dialog's callBack and then dismisses the dialog; callBack must already be
 * set.
 */
package app.discount.detail.dialog

import android.view.View

class RebateButtonClickListener(private val dialog : RebateDetailDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.callBack.invoke(true)
        dialog.dismiss()
    }
}
