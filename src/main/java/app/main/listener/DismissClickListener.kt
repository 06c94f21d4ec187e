package app.main.listener

import android.view.View

/**
 * Attached to the dialog's container view and close button; any click on them dismisses the dialog.
 */
public class DismissClickListener : View.OnClickListener {
    private val dialog: CategoryDialog

    constructor(dialog: CategoryDialog) {
        this.dialog = dialog
    }

    public override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
