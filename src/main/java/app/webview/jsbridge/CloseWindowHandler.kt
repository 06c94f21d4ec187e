/*
 * Lets a web page close its host screen: only when hosted in a WebViewActivity does it blank the
 * WebView and finish the activity; otherwise the call is ignored.
 */
package app.webview.jsbridge

import com.dalnolix.business.webview.WebViewActivity
import com.dalnolix.business.webview.WebViewFragment
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction

/**
 * 从网页中关闭自己
 */
class CloseWindowHandler(private val webFragment: WebViewFragment) : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction?) {
        if (webFragment.getThisActivity() is WebViewActivity) {
            webFragment.webView.loadUrl("about:blank")
            webFragment.getThisActivity()?.finish()
        }
    }
}
