package app.search.ui

import android.content.DialogInterface

/**
 * It holds no state, so one shared instance serves every dialog's cancel button.
 */
object DialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
