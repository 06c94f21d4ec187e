/*
 * Dismisses the ad dialog held by the given AdBitmapTarget when clicked.
 */
package app.main.callback

import android.view.View

class AdCloseClickListener(private val target: AdBitmapTarget) : View.OnClickListener {
    override fun onClick(v: View?) {
        target.dialog.dismiss()
    }
}
