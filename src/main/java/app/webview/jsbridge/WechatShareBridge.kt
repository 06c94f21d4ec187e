/*
 * JS bridge handler that turns a JSON share request into a WeixinPostModel and starts
 * WeixinEntryActivity with it. scene is always read, but nothing else happens unless the payload
 * also has "type". When it does, shareContent is mapped by Gson onto WeixinShareWebItem.
 */
package app.webview.jsbridge

import android.util.Log
import com.cy.cy_tools.network.ParseJsonUtils
import com.dalnolix.business.user.platform.WeixinEntryActivity
import com.dalnolix.business.webview.WebViewFragment
import com.google.gson.JsonParser
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction

class WechatShareBridge(private val fragment: WebViewFragment) : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        try {
            Log.v("setWechatShare", "data = $data")
            val jsonObject = JsonParser.parseString(data).asJsonObject

            // This is read before the type check, so a payload without an integer scene fails even
            // when type is absent.
            val scene = jsonObject["scene"].asInt

            if (jsonObject.has("type")) {
                val shareType = jsonObject["type"].asInt

                val shareObject = jsonObject["shareContent"].asJsonObject
                val shareItem = ParseJsonUtils.gson.fromJson(shareObject, WeixinEntryActivity.WeixinShareWebItem::class.java)

                val activity = fragment.thisActivity
                // A null activity skips the share without any message or reply.
                if (activity != null) {
                    val postModel = WeixinEntryActivity.WeixinPostModel()

                    postModel.messageType = shareType
                    postModel.shareScene = scene
                    // type 2 shares the icon image, type 45 shares the whole web item
                    when (shareType) {
                        2 -> {
                            postModel.messageContent = shareItem.icon
                        }

                        45 -> {
                            postModel.messageContent = shareItem
                        }

                    }

                    // Types other than 2 and 45 still start the share, with messageContent left at
                    // the WeixinPostModel default.
                    WeixinEntryActivity.startForShare(activity, postModel)
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
