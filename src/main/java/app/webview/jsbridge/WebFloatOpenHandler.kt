/*
 * Opens a floating web window from a page: the JSON payload is parsed with the shared Gson into a
 * WebFloatItem and passed to WebViewActivity.startWithFloatItem.
 */
package app.webview.jsbridge

import com.cy.cy_tools.network.ParseJsonUtils
import com.dalnolix.business.webview.WebViewActivity
import com.dalnolix.business.webview.WebViewFragment
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction

/**
 * 从网页中打开悬浮窗口
 */
class WebFloatOpenHandler(private val webFragment: WebViewFragment) : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction?) {
        try {
            // Without an attached activity nothing happens, and a payload Gson cannot parse is
            // caught and only printed.
            val thisActivity = webFragment.getThisActivity() ?: return
            val item = ParseJsonUtils.gson
                .fromJson(data, WebViewActivity.WebFloatItem::class.java)
            WebViewActivity.startWithFloatItem(thisActivity, item)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
