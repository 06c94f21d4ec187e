/*
 * Handles Xiaomi push callbacks. Pass-through messages and notification clicks both parse the
 * message content as JSON, report it with the matching type, and read a nested "action" object
 * holding "type" and "value". Pass-through messages route order checks to CheckOrderHelper, while
 * clicks pass the pair to PageJumpUtils. If parsing fails, the error is printed, the report goes
 * out with null content, and nothing further happens.
 */
package com.dalnolix.business.push.xiaomi

import android.content.Context
import app.jump.PageJumpUtils
import app.client.business.stats.EventReporter
import com.dalnolix.business.push.CheckOrderHelper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class XiaomiPushMessageReceiver : PushMessageReceiver() {

    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage) {
        val json = try {
            JsonParser.parseString(message.content).asJsonObject
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }

        EventReporter.reportPushMessage(JsonObject().apply {
            addProperty("platform", "xiaomi")
            addProperty("type", "passThrough")
            add("content", json)
        })

        json?.let {
            // The routing keys sit inside "action" rather than at the top level. That object and
            // its keys must exist, because a missing one throws here, outside the try.
            val action = it["action"].asJsonObject
            val type = action["type"].asString
            val value = action["value"].asString
            // "check_order_money" also needs a "content" string inside the action, and any other
            // type is only reported.
            when (type) {
                "check_order" -> CheckOrderHelper.handleCheckOrder(value)
                "check_order_money" -> CheckOrderHelper.handleCheckOrderMoney(value, action["content"].asString)
            }
        }
    }

    override fun onNotificationMessageClicked(context: Context, message: MiPushMessage) {
        val json = try {
            JsonParser.parseString(message.content).asJsonObject
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }

        EventReporter.reportPushMessage(JsonObject().apply {
            addProperty("platform", "xiaomi")
            addProperty("type", "notification")
            add("content", json)
        })

        json?.let {
            // Clicks use the same nested "action" layout as pass-through messages, so the same
            // keys are required.
            val action = it["action"].asJsonObject
            PageJumpUtils.handleJump(action["type"].asString, action["value"].asString, null)
        }
    }

}
