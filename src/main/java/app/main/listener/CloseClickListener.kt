package app.main.listener

import android.view.View

/**
 * Bound to the close button; it behaves the same as DismissClickListener.
 */
public class CloseClickListener : View.OnClickListener {
    private val dialog: CategoryDialog

    constructor(dialog: CategoryDialog) {
        this.dialog = dialog
    }

    public override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
