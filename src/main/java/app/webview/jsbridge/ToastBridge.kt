/*
 * Singleton JS bridge handler that shows the payload's "msg" string as a short toast.
 */
package app.webview.jsbridge

import com.google.gson.JsonParser
import com.blankj.utilcode.util.ToastUtils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction

object ToastBridge : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        // Bad JSON or a missing msg is caught and printed, so no toast is shown and no reply goes
        // to JS.
        try{
            val jsonObject = JsonParser.parseString(data).asJsonObject
            val toastContent = jsonObject["msg"].asString
            ToastUtils.showShort(toastContent)
        }catch (t: Throwable){
            t.printStackTrace()
        }
    }
}
