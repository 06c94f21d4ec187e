/*
 * JS bridge handler that reads "url" from the JSON payload and opens it through
 * PageJumpUtils.handleJump with the "webview" type.
 */
package app.webview.jsbridge

import app.jump.PageJumpUtils
import com.dalnolix.business.webview.WebViewFragment
import com.google.gson.JsonParser
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction

class WebViewOpenBridge(private val fragment: WebViewFragment) : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        // Null or malformed data, or a missing url, throws and is only printed. No reply is sent
        // through function.
        try{
            val jsonObject = JsonParser.parseString(data).asJsonObject
            val url = jsonObject["url"].asString
            PageJumpUtils.handleJump("webview", url, fragment.thisActivity)
        }catch (t: Throwable){
            t.printStackTrace()
        }
    }
}
