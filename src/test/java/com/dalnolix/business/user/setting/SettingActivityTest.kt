/*
 * Robolectric tests of SettingActivity against the stub server from StubServerTest. Each test
 * launches the activity and clicks its rows or its logout button. It then checks the intents
 * started, the requests the server recorded, dialogs, toasts and the app's login state. Tests that
 * need a user call loginUser first, which sets both UserInfoStore and ApiManager's token. The
 * others run with the empty token the base class sets when no user is stored.
 */
package com.dalnolix.business.user.setting

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import app.network.api.ApiManager
import app.update.UpdateDialog
import app.user.login.UserInfoStore
import com.dalnolix.BuildConfig
import com.dalnolix.R
import com.dalnolix.business.user.launch
import com.dalnolix.business.user.login.LoginActivity
import com.dalnolix.business.user.nextStarted
import com.dalnolix.business.user.startedPage
import com.dalnolix.testing.StubServerTest
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.JumpRoutes

/** Settings: the rows and what they open, the app's version and its check, logout. */
class SettingActivityTest : StubServerTest() {

    /**
     * Returns the direct children of the settings list in layout order, so the indexes used below
     * follow the title order checked in the first test.
     */
    private fun SettingActivity.rows(): List<View> {
        val list = findViewById<android.view.ViewGroup>(R.id.activity_setting_list)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Reads a row's title from the shared item layout; a row without that title view throws.
     */
    private fun View.title() = findViewById<TextView>(R.id.component_stock_detail_info_item_title).text.toString()

    @Test
    fun rowsOpenTheAgreementAboutNotificationAndPermissionPages() {
        // The user's token is needed later to look up, on the server, the event that the about-us
        // click reports.
        val user = loginUser()
        val page = launch(SettingActivity::class.java).get()
        val rows = page.rows()
        // Exactly these five titles in this order: adding or moving a row shifts every index used
        // below.
        assertEquals(listOf("隐私协议", "版本号", "关于我们", "推送设置", "权限管理"), rows.map { it.title() })
        rows[0].performClick()
        // Only the end of the page address is compared, so the check does not depend on the base
        // the address is built on.
        assertTrue(startedPage().endsWith("help/course?type=agreement"))
        rows[2].performClick()
        assertTrue(startedPage().endsWith("help/course?type=us"))
        // The about-us click also reports an event keyed about_us for this user; polled because
        // the report reaches the server off the main thread.
        waitFor { JumpRoutes.events(server, user.token).any { it.get("key").asString == "about_us" } }
        rows[3].performClick()
        // Only the action is checked for the notification row.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted()!!.action)
        // the system's app details page (utilcode opens it only when the system has one)
        val app = RuntimeEnvironment.getApplication()
        // The same intent the permission row should fire, built here so its package: URI can be
        // compared.
        val details = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app.packageName))
        // Registers an activity that resolves the intent in the shadow package manager; without it
        // the click starts nothing and nextStarted()!! fails.
        shadowOf(app.packageManager).addResolveInfoForIntent(details, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "AppDetails" }
        })
        rows[4].performClick()
        assertEquals(details.dataString, nextStarted()!!.dataString)
    }

    @Test
    fun theVersionRowShowsTheAppsVersionAndChecksIt() {
        val page = launch(SettingActivity::class.java).get()
        val row = page.rows()[1]
        // The version row's text is V followed by this build's version name.
        assertEquals("V" + BuildConfig.VERSION_NAME, row.findViewById<TextView>(R.id.component_stock_detail_info_item_text).text)
        // the server names this app's own version: nothing newer, no dialog
        val version = server.data.obj("user").getAsJsonObject("version")
        val newest = version.get("version_code")
        version.addProperty("version_code", BuildConfig.VERSION_CODE)
        try {
            row.performClick()
            // Waits for the version check to be answered with 200; this answer must open no
            // dialog.
            waitFor { server.lastRequest("common/version")?.status == 200 }
        } finally {
            // Restores the saved version_code even if the wait fails, so the second click and
            // later tests see the server's own version again.
            version.add("version_code", newest)
        }
        // With the server's version restored, the second click must show an update dialog.
        row.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val body = JsonParser.parseString(server.lastRequest("common/version")!!.body).asJsonObject
        // The request carries this build's version_code.
        assertEquals(BuildConfig.VERSION_CODE, body.get("version_code").asInt)
        // One UpdateDialog among all dialogs shown so far proves the first click opened none.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is UpdateDialog })
    }

    @Test
    fun logoutClearsTheUserTellsTheAppAndCloses() {
        val user = loginUser()
        val page = launch(SettingActivity::class.java).get()
        // Counts login-close broadcasts the application receives.
        var closed = 0
        page.application.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { closed++ }
        }, IntentFilter(LoginActivity.getLoginCloseAction()))
        val button = page.findViewById<View>(R.id.activity_setting_logout_button)
        assertEquals(View.VISIBLE, button.visibility)
        // Clicked twice: the checks below require a single logout request and a single close
        // broadcast.
        button.performClick()
        button.performClick()
        waitFor { page.isFinishing }
        // Runs main-looper tasks still queued once the page is finishing, before the checks read
        // their effects.
        idle()
        assertEquals(1, server.requests.count { it.path.endsWith("user/logout") })
        // The body is a JSON object holding only the user's token.
        assertEquals("{\"token\":\"${user.token}\"}", server.lastRequest("user/logout")!!.body)
        // The token is gone on the server, and the app has dropped both the stored user and
        // ApiManager's token.
        assertNull(server.user(user.token))
        assertFalse(UserInfoStore.isLoggedIn())
        assertEquals("", ApiManager.getInstance().token)
        assertEquals(1, closed)
        assertEquals("退出登录成功", toastText())
    }

    @Test
    fun aFailedLogoutKeepsTheUserAndCanBeTriedAgain() {
        val user = loginUser()
        val page = launch(SettingActivity::class.java).get()
        // the server refuses a logout whose token is not the caller's own
        ApiManager.getInstance().token = server.login("其他用户")
        page.findViewById<View>(R.id.activity_setting_logout_button).performClick()
        waitFor { server.lastRequest("user/logout") != null && page.active }
        assertFalse(page.isFinishing)
        // After the refusal the stored user keeps its original token and the page stays open.
        assertEquals(user.token, UserInfoStore.userInfo.token)
        assertEquals("参数错误", toastText())
    }

    @Test
    fun loggedOutHasNoLogout() {
        val page = launch(SettingActivity::class.java).get()
        // Without loginUser the button is GONE, not just disabled.
        assertEquals(View.GONE, page.findViewById<View>(R.id.activity_setting_logout_button).visibility)
    }
}
