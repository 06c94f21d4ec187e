/*
 * Handles taps on Huawei notifications. It reads "type" and "value" from the launching intent's
 * extras, using an empty string for any that is absent. It reports them as a "type=…&value=…"
 * string, then finishes itself and passes the pair to PageJumpUtils. Without extras, none of this
 * runs.
 */
package com.dalnolix.business.push.huawei

import android.os.Bundle
import app.jump.PageJumpUtils
import app.client.business.stats.EventReporter
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.google.gson.JsonObject

class HuaweiPushHandleActivity : CYBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 直接在当前界面进行跳转
        intent.extras?.let {
            val type = it.getString("type") ?: ""
            val value = it.getString("value") ?: ""

            EventReporter.reportPushMessage(JsonObject().apply {
                addProperty("platform", "huawei")
                addProperty("type", "notification")
                addProperty("content", "type=${type}&value=${value}")
            })

            finish()
            PageJumpUtils.handleJump(type, value, null)
        }
    }

}
