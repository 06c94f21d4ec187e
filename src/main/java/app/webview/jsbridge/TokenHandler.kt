/*
 * Answers a page's token query with a JSON object whose token field holds the logged-in user's
 * token, or an empty string when nobody is logged in.
 */
package app.webview.jsbridge

import app.user.login.UserInfoStore
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.JsonObject

/**
 * 当前登录用户Token
 */
object TokenHandler : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction) {
        val json = JsonObject()
        json.addProperty("token", if (UserInfoStore.isLoggedIn()) UserInfoStore.userInfo.token else "")
        function.onCallBack(json.toString())
    }
}
