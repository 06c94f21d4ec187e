/*
 * Retry handler. It runs the dialog's callBack first and then dismisses the dialog, leaving the
 * activity open.
 */
package app.setting.click

import android.view.View

class TimeoutRetryClick(val dialog: TimeoutDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.callBack.invoke()
        dialog.dismiss()
    }
}
