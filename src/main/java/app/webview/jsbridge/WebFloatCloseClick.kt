/*
 * Click handler that dismisses the WebFloatDialog it was given.
 */
package app.webview.jsbridge

import android.view.View

class WebFloatCloseClick(private val dialog: WebFloatDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
