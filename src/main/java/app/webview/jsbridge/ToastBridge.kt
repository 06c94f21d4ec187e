package app.webview.jsbridge

import com.google.gson.JsonParser
import com.blankj.utilcode.util.ToastUtils
import d.d.a.a.a_2
import d.d.a.a.g_2

object ToastBridge : a_2{
    override fun a(data: String?, callback: g_2?) {
        try{
            // Needs a string msg field; any parse failure is only logged.
            val jsonObject = JsonParser.parseString(data).asJsonObject
            val toastContent = jsonObject["msg"].asString
            ToastUtils.showShort(toastContent)
        }catch (t: Throwable){
            t.printStackTrace()
        }
    }
}
