/*
 * Checks WeChat login through LoginActivity, with WeChatApp.install setting up the WeChat side
 * before each test. The helper tapLogin taps the button and builds WeixinEntryActivity by hand
 * from the intent the login page asked for. The helper answer then delivers an auth response
 * through WXEntryActivity. The outcome arrives asynchronously, so tests wait for the page to
 * finish or for a toast. An accepted code reaches user/weixinlogin, and the stub server accepts
 * each code once.
 */
package com.dalnolix.business.user.login

import android.content.Intent
import android.net.Uri
import android.view.View
import app.network.api.ApiManager
import app.user.login.UserInfoStore
import com.dalnolix.R
import com.dalnolix.business.user.platform.WeixinEntryActivity
import com.dalnolix.testing.StubServerTest
import com.dalnolix.wxapi.WXEntryActivity
import com.dalnolix.wxapi.WeChatApp
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class LoginActivityTest : StubServerTest() {

    /**
     * A getter, so each read returns the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun installWeChat() = WeChatApp.install()

    /** The login page after its button was tapped: WeixinEntryActivity has sent the auth request. */
    private fun tapLogin(): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.activity_login_weixin_button).performClick()
        // The tap shows the loading dialog and asks for WeixinEntryActivity with request code 123.
        assertTrue(login.mLoadingDialog.isShowing)
        val entry = shadowOf(login).nextStartedActivityForResult
        assertEquals(123, entry.requestCode)
        assertEquals(WeixinEntryActivity::class.java.name, entry.intent.component!!.className)
        // Robolectric does not start activities on its own, so the entry activity is built from
        // the recorded intent. Setting it up sends the auth request, and the entry activity
        // finishes at once.
        val weixin = Robolectric.buildActivity(WeixinEntryActivity::class.java, entry.intent).setup().get()
        val auth = WeChatApp.lastRequest()!!
        // The requested scope is read back from the extra the WeChat SDK stores it in.
        assertEquals("snsapi_userinfo", auth.getStringExtra("_wxapi_sendauth_req_scope"))
        assertTrue(weixin.isFinishing)
        return login
    }

    /**
     * Builds a SendAuth response with the given error code and code, and delivers it through
     * WXEntryActivity the way WeChat replies.
     */
    private fun answer(errCode: Int, code: String?) = WeChatApp.answer(SendAuth.Resp().apply {
        this.errCode = errCode
        this.code = code
    }, WXEntryActivity::class.java)

    @Test
    fun weChatCodeLogsTheUserIn_andClosesTheLoginPage() {
        val login = tapLogin()
        answer(BaseResp.ErrCode.ERR_OK, "wx-code-1")
        waitFor { login.isFinishing }

        // The code from the answer is forwarded as the code field of user/weixinlogin.
        assertEquals("wx-code-1", JsonParser.parseString(server.lastRequest("user/weixinlogin")!!.body).asJsonObject["code"].asString)
        assertTrue(UserInfoStore.isLoggedIn())
        // The stored token must belong to a user the stub server knows, and must be the one
        // ApiManager sends.
        val user = server.user(UserInfoStore.userInfo.token!!)!!
        assertEquals(user.token, ApiManager.getInstance().token)
        assertEquals(true, UserInfoStore.userInfo.new_people_status)
        // Success is also announced with a broadcast of LoginActivity.loginAction.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == LoginActivity.loginAction })
        assertEquals("登录成功", toastText())
    }

    @Test
    fun refusedOrFailedAnswersLeaveTheUserLoggedOut() {
        val login = tapLogin()
        // A denied answer makes no login request and leaves the page open for another try.
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null)
        idle()
        assertNull(server.lastRequest("user/weixinlogin"))
        assertFalse(UserInfoStore.isLoggedIn())
        assertFalse(login.isFinishing)

        // a WeChat code logs in once; the server refuses it the second time
        answer(BaseResp.ErrCode.ERR_OK, "wx-code-2")
        waitFor { login.isFinishing }
        // Only the local login is cleared, so the server still remembers wx-code-2 and refuses it
        // on the second tap.
        UserInfoStore.clearUserInfo()
        val again = tapLogin()
        answer(BaseResp.ErrCode.ERR_OK, "wx-code-2")
        waitFor { toastText() == "授权码已使用，请重新登录" }
        // A second of idle time lets any late work run, so a delayed login would still be caught
        // by the checks below.
        idleFor(1000)
        assertFalse(UserInfoStore.isLoggedIn())
        assertFalse(again.isFinishing)
    }

    @Test
    fun loginLinksOpenTheLoginPage_andBackLeavesIt() {
        // Both schemes must resolve to LoginActivity through the manifest's intent filters.
        for (link in listOf("exampleapp://login", "dalnolix://login")) {
            val resolved = app.packageManager.resolveActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)), 0)
            assertEquals(LoginActivity::class.java.name, resolved!!.activityInfo.name)
        }
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.activity_login_back).performClick()
        assertTrue(login.isFinishing)
    }
}
