/*
 * Long-click listener for a WebView that passes the hit image's extra, its URL, to listener, or ""
 * when the extra is null. Other hit types are ignored.
 */
package app.webview.jsbridge

import android.view.View
import android.webkit.WebView

class WechatLongClickListener(
        val listener: (String) -> Unit
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val result = (v as WebView).hitTestResult

        if (result != null) {
            val type = result.type
            if (type == WebView.HitTestResult.IMAGE_TYPE) {
                listener.invoke(result.extra ?: "")
            }
        }
        // Returning false leaves the long press unconsumed, so default handling still runs.
        return false
    }
}
