/*
 * Handles taps on OPPO notifications. It reads "type" and "value" extras, using an empty string
 * for any that is absent, and reports them as "type=…&value=…" notification content. It then
 * finishes and passes the pair to PageJumpUtils for the page jump.
 */
package com.dalnolix.business.push.oppo

import android.os.Bundle
import app.jump.PageJumpUtils
import app.client.business.stats.EventReporter
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.google.gson.JsonObject
import com.heytap.msp.push.HeytapPushManager

class OppoInternalActivity : CYBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 直接在当前界面进行跳转
        intent.extras?.let {
            val type = it.getString("type") ?: ""
            val value = it.getString("value") ?: ""

            EventReporter.reportPushMessage(JsonObject().apply {
                addProperty("platform", "oppo")
                addProperty("type", "notification")
                addProperty("content", "type=${type}&value=${value}")
            })

            finish()
            PageJumpUtils.handleJump(type, value, null)
        }

        // This runs whether or not extras were present, and its return value is not used.
        HeytapPushManager.getRegisterID()
    }

}
