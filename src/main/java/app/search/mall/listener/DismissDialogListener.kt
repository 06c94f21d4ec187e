/*
 * Stateless button handler that only dismisses its dialog; the single object serves any dialog
 * that uses it.
 */
package app.search.mall.listener

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
