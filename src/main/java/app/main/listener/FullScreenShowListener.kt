package app.main.listener

import android.content.DialogInterface
import android.view.Window

public class FullScreenShowListener : DialogInterface.OnShowListener {
    private val dialog: CategoryDialog

    constructor(dialog: CategoryDialog) {
        this.dialog = dialog
    }

    public override fun onShow(dialogInterface: DialogInterface?) {
        val window: Window? = dialog.getWindow()
        if (window != null) {
            // -1 is MATCH_PARENT. This is set again on show so the window fills both dimensions.
            window.setLayout(-1, -1)
        }
    }
}
