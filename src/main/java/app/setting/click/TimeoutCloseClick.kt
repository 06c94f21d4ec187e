/*
 * Close handler for TimeoutDialog. It dismisses the dialog and finishes the activity that hosts
 * it.
 */
package app.setting.click

import android.view.View

class TimeoutCloseClick(val dialog: TimeoutDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        dialog.activity.finish()
    }
}
