/*
 * Forwards a page's request for a WeChat subscribe-message authorization to the app's WeChat API,
 * built from the scene, template_id and reserved fields of the JSON payload.
 */
package app.webview.jsbridge

import com.dalnolix.application.DApplication
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage

/**
 * 微信订阅
 */
object SubscribeMessageHandler : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction?) {
        // All three fields are required; a missing or mistyped one throws before sendReq, so
        // nothing is sent and the error is only printed.
        try {
            val jsonObject = JsonParser.parseString(data).asJsonObject
            val scene = jsonObject.get("scene").asInt
            val templateId = jsonObject.get("template_id").asString
            val reserved = jsonObject.get("reserved").asString

            val message = SubscribeMessage.Req()
            message.scene = scene
            message.templateID = templateId
            message.reserved = reserved
            DApplication.instance.wxApi.sendReq(message)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
