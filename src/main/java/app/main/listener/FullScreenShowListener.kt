/*
 * Forces CategoryDialog's window to match-parent width and height each time it is shown;
 * CategoryDialog registers it at the end of onCreate.
 */
package app.main.listener

import android.content.DialogInterface
import android.view.Window
import android.view.WindowManager

public class FullScreenShowListener : DialogInterface.OnShowListener {
    private val dialog: CategoryDialog

    constructor(dialog: CategoryDialog) {
        this.dialog = dialog
    }

    public override fun onShow(dialogInterface: DialogInterface?) {
        val window: Window? = dialog.getWindow()
        // With no window, nothing happens.
        if (window != null) {
            // This is set again on show so the window fills both dimensions.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }
}
