package app.webview.jsbridge

import android.view.View

/**
 * Stateless, so one shared instance can serve any view.
 */
object NoOpClick : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
