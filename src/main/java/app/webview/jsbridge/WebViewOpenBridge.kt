package app.webview.jsbridge

import app.jump.PageJumpUtils
import com.dalnolix.business.webview.WebViewFragment
import com.google.gson.JsonParser
import d.d.a.a.a_2
import d.d.a.a.g_2

class WebViewOpenBridge(private val fragment: WebViewFragment) : a_2 {
    override fun a(data: String?, callback: g_2?) {
        try{
            val jsonObject = JsonParser.parseString(data).asJsonObject
            val url = jsonObject["url"].asString
            // Same as BrowserOpenBridge, but routes url through the webview jump type.
            PageJumpUtils.handleJump("webview", url, fragment.thisActivity)
        }catch (t: Throwable){
            t.printStackTrace()
        }
    }
}
