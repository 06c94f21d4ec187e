/*
 * Handles vivo push callbacks. A new registration ID is sent to the server as the vivo token only
 * while a user is logged in. A clicked notification's skipContent is parsed as JSON, reported, and
 * used for a page jump. If parsing fails, the error is printed, the report goes out with null
 * content, and no jump happens.
 */
package com.dalnolix.business.push.vivo

import android.content.Context
import android.util.Log
import app.jump.PageJumpUtils
import app.client.business.stats.EventReporter
import app.user.login.UserInfoStore
import com.dalnolix.business.push.PushBusinessHelper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

class VivoPushMessageReceiverImpl : OpenClientPushMessageReceiver() {

    override fun onReceiveRegId(context: Context?, regId: String?) {
        if (regId != null && UserInfoStore.isLoggedIn()) {
            // 进行服务端注册
            Log.v("HuaweiMessageService", "onNewToken, token = $regId")
            PushBusinessHelper.sendRequestForPushToken("vivo", regId)
        }
    }

    override fun onNotificationMessageClicked(context: Context, message: UPSNotificationMessage) {
        val json = try {
            JsonParser.parseString(message.skipContent).asJsonObject
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }

        EventReporter.reportPushMessage(JsonObject().apply {
            addProperty("platform", "vivo")
            addProperty("type", "notification")
            add("content", json)
        })

        json?.let {
            // Both keys must be present, because a missing one makes asString throw and this call
            // is outside the try above.
            PageJumpUtils.handleJump(it["type"].asString, it["value"].asString, null)
        }
    }

}
