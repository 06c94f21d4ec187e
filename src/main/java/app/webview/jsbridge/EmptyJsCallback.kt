/*
 * Callback singleton that ignores any data the JS side sends back.
 */
package app.webview.jsbridge

import com.github.lzyzsd.jsbridge.CallBackFunction

object EmptyJsCallback : CallBackFunction {
    override fun onCallBack(data: String?) {}
}
