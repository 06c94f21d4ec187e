/*
 * Sets the toolbar title from the page's JSON payload, reading its title field as a string.
 */
package app.webview.jsbridge

import com.dalnolix.business.webview.WebViewFragment
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.JsonParser

/**
 * 设置导航栏标题
 */
class SetTitleHandler(private val webFragment: WebViewFragment) : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction?) {
        // Null, malformed or title-less payloads throw inside the try and are only printed,
        // leaving the title unchanged.
        try {
            val jsonObject = JsonParser.parseString(data)
            val title = jsonObject.asJsonObject.get("title")
            WebViewFragment.getToolbar(webFragment).setTitle(title.asString)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
