/*
 * Handles Huawei push pass-through messages and token refreshes. Each message's data is parsed as
 * a JSON object and reported for stats. Its "type" and "value" then route order-check messages to
 * CheckOrderHelper. A new token is sent to the server only while a user is logged in.
 */
package com.dalnolix.business.push.huawei

import android.util.Log
import app.client.business.stats.EventReporter
import app.user.login.UserInfoStore
import com.dalnolix.business.push.CheckOrderHelper
import com.dalnolix.business.push.PushBusinessHelper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class HuaweiMessageService : HmsMessageService() {

    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        if (message == null) {
            return
        }

        try {
            val json = JsonParser.parseString(message.data)
            // Data that is not a JSON object throws here and goes to the catch, so nothing is
            // reported.
            val jsonObject = json.asJsonObject
            EventReporter.reportPushMessage(JsonObject().apply {
                addProperty("platform", "huawei")
                addProperty("type", "passThrough")
                add("content", jsonObject)
            })

            // A missing "type" or "value" key makes asString throw, which the catch handles after
            // the report has already been sent.
            val type = jsonObject["type"].asString
            val value = jsonObject["value"].asString
            // Types other than these two are only reported.
            when (type) {
                "check_order" -> CheckOrderHelper.handleCheckOrder(value)
                "check_order_money" -> CheckOrderHelper.handleCheckOrderMoney(value, jsonObject["content"].asString)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        if (token != null && UserInfoStore.isLoggedIn()) {
            // 进行服务端注册
            Log.v("HuaweiMessageService", "onNewToken, token = $token")
            PushBusinessHelper.sendRequestForPushToken("huawei", token)
        }
    }

}
