/*
 * Robolectric tests of WXEntryActivity, the activity the WeChat SDK answers through.
 * WeChatApp.answer hands the activity a response or request and returns it. Share results are
 * checked by their toast and broadcast, and subscribe results by the request sent to the stub
 * server. The test application's entry class, com.dalnolix.test.wxapi.WXEntryActivity, is driven
 * the same way to check the type it reports.
 */
package com.dalnolix.wxapi

import com.dalnolix.testing.StubServerTest
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class WXEntryActivityTest : StubServerTest() {

    /**
     * Clears earlier broadcasts, answers a share with errCode and requires the entry activity to
     * finish at once. It then moves the looper clock on 600 ms so delayed tasks run, and returns
     * the actions broadcast meanwhile.
     */
    private fun shareAnswer(errCode: Int): List<String?> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearBroadcastIntents()
        val entry = WeChatApp.answer(SendMessageToWX.Resp().apply { this.errCode = errCode }, WXEntryActivity::class.java)
        assertTrue(entry.isFinishing)
        idleFor(600)
        return shadowOf(app).broadcastIntents.map { it.action }
    }

    @Test
    fun shareAnswersToastAndTellTheApp() {
        // Success and cancel both broadcast weixinShare; only the toast text differs.
        assertTrue("weixinShare" in shareAnswer(BaseResp.ErrCode.ERR_OK))
        assertEquals("微信分享成功", toastText())
        assertTrue("weixinShare" in shareAnswer(BaseResp.ErrCode.ERR_USER_CANCEL))
        assertEquals("微信分享取消", toastText())
    }

    /** WeChat sends a subscribe result back inside a ShowMessageFromWX request, which the SDK turns into a SubscribeMessage.Resp. */
    private fun subscribe(errCode: Int, entry: Class<out WXEntryActivity>) = WeChatApp.answer(ShowMessageFromWX.Req().apply {
        message = WXMediaMessage().apply {
            // The subscribe result rides in messageExt as query parameters: ret carries errCode,
            // and openid and template_id reappear in the server request.
            messageExt = "weixin://subscribe?wx_internal_resptype=subscribemessage&ret=$errCode" +
                "&openid=o-123&template_id=tmpl-9&scene=1000&action=confirm&reserved=r1"
        }
    }, entry)

    @Test
    fun acceptedSubscribeIsSentToTheServer_refusedOneIsNot() {
        subscribe(BaseResp.ErrCode.ERR_USER_CANCEL, WXEntryActivity::class.java)
        // A cancelled subscribe must send nothing; checked after a single idle.
        idle()
        assertNull(server.lastRequest("user/send_service_message"))

        subscribe(BaseResp.ErrCode.ERR_OK, WXEntryActivity::class.java)
        waitFor { server.lastRequest("user/send_service_message")?.status == 200 }
        val sent = JsonParser.parseString(server.lastRequest("user/send_service_message")!!.body).asJsonObject
        // templateID and openId come from the link; the main entry class reports type release.
        assertEquals("tmpl-9", sent["templateID"].asString)
        assertEquals("o-123", sent["openId"].asString)
        assertEquals("release", sent["type"].asString)

        // the entry class of the test application id reports "test"
        server.requests.clear()
        subscribe(BaseResp.ErrCode.ERR_OK, com.dalnolix.test.wxapi.WXEntryActivity::class.java)
        waitFor { server.lastRequest("user/send_service_message") != null }
        assertEquals("test", JsonParser.parseString(server.lastRequest("user/send_service_message")!!.body).asJsonObject["type"].asString)
    }
}
