package com.dalnolix.business.webview

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import app.setting.click.TimeoutDialog
import app.user.login.UserInfoStore
import app.webview.jsbridge.WebFloatDialog
import com.dalnolix.R
import com.dalnolix.business.user.platform.WeixinEntryActivity
import com.dalnolix.testing.StubServerTest
import com.dalnolix.wxapi.WeChatApp
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowWebView
import java.util.Base64

class WebViewActivityTest : StubServerTest() {

    /**
     * A getter, so each access asks RuntimeEnvironment for the application of the test now
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Builds the activity, runs it through setup, then idles so main-looper tasks posted during
     * setup have run before any check.
     */
    private fun open(url: String = "https://api.shop.example/index/fanli/help/lists"): WebViewActivity {
        val intent = Intent(app, WebViewActivity::class.java).putExtra("url", url)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    /**
     * The first attached fragment that is a WebViewFragment; throws NoSuchElementException if none
     * is attached.
     */
    private val WebViewActivity.fragment get() =
        supportFragmentManager.fragments.first { it is WebViewFragment } as WebViewFragment

    private val WebViewActivity.webView: BridgeWebView get() = fragment.mWebView

    /** The page calls the native handler [name] through the bridge; returns what it answered. */
    private fun WebViewActivity.callFromPage(name: String, data: String?): String? {
        var answer: String? = null
        // Looks the handler up in the bridge's map, where !! fails the test for an unregistered
        // name, and calls it directly. answer holds whatever the handler passed to its callback by
        // the end of idle(), or null if it never called back.
        webView.messageHandlers[name]!!.handler(data, CallBackFunction { answer = it })
        idle()
        return answer
    }

    /** The page's script hands the app [message] by the bridge's link, through the page's client. */
    private fun WebViewActivity.linkFromPage(message: String) {
        // A sub-frame request whose URL is the bridge's message link with the JSON URI-encoded
        // into the path.
        val link = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse("jb://message/" + Uri.encode(message))
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The client must report the link as handled, or the test fails here.
        assertTrue(shadowOf(webView as WebView).webViewClient.shouldOverrideUrlLoading(webView, link))
        idle()
    }

    /** The last message the app handed the page. */
    private fun WebViewActivity.lastToPage() = JsonParser.parseString(Regex("""\\(.)""").replace(shadowOf(webView as WebView)
        .lastLoadedUrl.removePrefix("javascript:WebViewJavascriptBridge._handleMessageFromNative('").removeSuffix("');"), "$1")).asJsonObject

    /** The next activity started, past the location permission request WebViewActivity makes. */
    private fun nextStarted(): Intent? {
        var next = shadowOf(app).nextStartedActivity
        // Skips any number of permission-request intents and stops at the first other intent, or
        // at null when nothing else was started. Each call consumes the intents it reads.
        while (next?.action == "android.content.pm.action.REQUEST_PERMISSIONS") next = shadowOf(app).nextStartedActivity
        return next
    }

    @Test
    fun opensTheUrlWithHeaders_backWalksHistory_refreshReloads_closeFinishes() {
        val url = "https://api.shop.example/index/fanli/help/course?type=us"
        val activity = open(url)
        val web = shadowOf(activity.webView as WebView)
        // The url extra is loaded unchanged.
        assertEquals(url, web.lastLoadedUrl)
        // Headers sent with that load: app-id must be 1, channelName present and android-version
        // non-empty.
        val headers = web.lastAdditionalHttpHeaders
        assertEquals("1", headers["app-id"])
        assertNotNull(headers["channelName"])
        assertTrue(headers["android-version"]!!.isNotEmpty())
        assertTrue(activity.webView.settings.userAgentString.contains("ddazhe-Android_"))

        // one page deeper: back goes to the first page, then closes
        web.pushEntryToHistory(url)
        web.pushEntryToHistory("$url#2")
        activity.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)

        // A new activity, since the first one is finishing.
        val second = open(url)
        second.fragment.mToolbarComponent.mRightButton.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Opens the toolbar's right-button popup and invokes its click listener with the refresh
        // item, which must reload exactly once.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.more_menu_refresh))
        assertEquals(1, shadowOf(second.webView as WebView).reloadInvocations)
        // The second left toolbar button finishes the page.
        second.findViewById<View>(R.id.component_toolbar_left_button2).performClick()
        assertTrue(second.isFinishing)
    }

    @Test
    @Config(shadows = [WebDebuggingShadow::class])
    fun releasePagesAreClosedToRemoteDebuggingAndToInsecureParts() {
        val activity = open()
        // The shadow records the last value passed to setWebContentsDebuggingEnabled; null would
        // mean it was never called, and that fails too.
        assertEquals(false, WebDebuggingShadow.enabled)
        // Mixed http and https content is never allowed.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.settings.mixedContentMode)
    }

    @Test
    fun theOtherVersionOpensItsUrl_andShowsItsProgress() {
        val url = "https://api.shop.example/index/fanli/help/course?type=agreement"
        // Same url extra, but this class keeps its own mWebView and mProgressBar fields instead of
        // a fragment.
        val intent = Intent(app, com.dalnolix.business.WebViewActivity::class.java).putExtra("url", url)
        val activity = Robolectric.buildActivity(com.dalnolix.business.WebViewActivity::class.java, intent).setup().get()
        val web = shadowOf(activity.mWebView as WebView)
        assertEquals(url, web.lastLoadedUrl)
        // Progress below 100 shows the bar; at 100 it is hidden.
        web.webChromeClient.onProgressChanged(activity.mWebView, 30)
        assertTrue(activity.mProgressBar.isShown)
        web.webChromeClient.onProgressChanged(activity.mWebView, 100)
        assertFalse(activity.mProgressBar.isShown)
    }

    @Test
    fun floatItemShowsItsBar_andTheBarOpensTheDialogWithTheBarUrl() {
        val item = WebViewActivity.WebFloatItem().apply {
            barText = "领取红包"
            url = "https://api.shop.example/index/fanli/my/red_packet"
            bar_click_url = "https://api.shop.example/index/fanli/help/course?type=kefu"
        }
        // The item goes in as a Serializable extra instead of url. The activity then hosts
        // PlatformFloatWebViewFragment, which must also be a WebViewFragment for the fragment
        // lookup to find it.
        val intent = Intent(app, WebViewActivity::class.java).putExtra("webFloatItem", item)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        idle()
        assertTrue(activity.fragment is PlatformFloatWebViewFragment)
        assertEquals(item.url, shadowOf(activity.webView as WebView).lastLoadedUrl)
        assertEquals("领取红包", activity.findViewById<TextView>(R.id.component_web_content_float_text).text.toString())

        // Tapping the bar shows a WebFloatDialog whose chatView loads bar_click_url; tapping the
        // dialog's own chatBar dismisses it.
        activity.findViewById<View>(R.id.component_web_content_float_bar).performClick()
        val dialog = ShadowDialog.getLatestDialog() as WebFloatDialog
        assertTrue(dialog.isShowing)
        assertEquals(item.bar_click_url, shadowOf(dialog.findViewById<WebView>(R.id.chatView)).lastLoadedUrl)
        dialog.findViewById<View>(R.id.chatBar).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun pageHandlers_toastTitleBrowserWebViewFloatTokenClose() {
        val activity = open()
        // Each handler receives its data as a JSON string; showToast displays msg.
        activity.callFromPage("showToast", """{"msg":"签到成功"}""")
        assertEquals("签到成功", toastText())

        activity.callFromPage("setTitle", """{"title":"每日签到"}""")
        assertEquals("每日签到", activity.fragment.mToolbarComponent.mTitle.text.toString())

        // gotoBrowser starts ACTION_VIEW even for a non-http scheme, with the url as the intent's
        // data.
        activity.callFromPage("gotoBrowser", """{"url":"exampleapp://search?word=abc"}""")
        val view = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("exampleapp://search?word=abc", view.dataString)

        // gotoWebView opens another in-app page with the url extra.
        activity.callFromPage("gotoWebView", """{"url":"https://api.shop.example/index/fanli/help/lists"}""")
        assertEquals("https://api.shop.example/index/fanli/help/lists", nextStarted()!!.getStringExtra("url"))

        // The JSON fields land in a WebFloatItem passed on as the webFloatItem extra.
        activity.callFromPage("gotoPlatformWithBar", """{"barText":"去看看","url":"https://a.example/p","bar_click_url":"https://a.example/b"}""")
        val float = nextStarted()!!.getSerializableExtra("webFloatItem") as WebViewActivity.WebFloatItem
        assertEquals("去看看", float.barText)
        assertEquals("https://a.example/b", float.bar_click_url)

        // logged out the page gets an empty token, logged in the stored one
        UserInfoStore.clearUserInfo()
        // getToken ignores its data and answers a JSON object; with no stored user, token is the
        // empty string.
        assertEquals("", JsonParser.parseString(activity.callFromPage("getToken", null)).asJsonObject["token"].asString)
        val user = loginUser()
        assertEquals(user.token, JsonParser.parseString(activity.callFromPage("getToken", null)).asJsonObject["token"].asString)

        activity.callFromPage("close", null)
        // close leaves about:blank as the last loaded URL and finishes the activity.
        assertEquals("about:blank", shadowOf(activity.webView as WebView).lastLoadedUrl)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pageMessagesByTheBridgeLinkReachTheHandlersAndAnswerTheCallbacks() {
        val activity = open()
        val web = shadowOf(activity.webView as WebView)
        // A finished page load injects the script that defines window.WebViewJavascriptBridge,
        // which the page's messages rely on.
        web.webViewClient.onPageFinished(activity.webView, web.lastLoadedUrl)
        assertTrue(web.lastEvaluatedJavascript.contains("window.WebViewJavascriptBridge = {"))

        // A message without callbackId reaches setTitle like a direct call.
        activity.linkFromPage("""{"handlerName":"setTitle","data":{"title":"每日签到"}}""")
        assertEquals("每日签到", activity.fragment.mToolbarComponent.mTitle.text.toString())

        val user = loginUser()
        // With a callbackId, the answer goes back to the page with responseId equal to that id.
        // responseData holds the handler's JSON as a string, hence the second parse.
        activity.linkFromPage("""{"handlerName":"getToken","callbackId":"JS_CB_1"}""")
        val token = activity.lastToPage()
        assertEquals("JS_CB_1", token["responseId"].asString)
        assertEquals(user.token, JsonParser.parseString(token["responseData"].asString).asJsonObject["token"].asString)

        activity.linkFromPage("""{"handlerName":"notRegistered","data":"x","callbackId":"JS_CB_2"}""")
        // A name with no registered handler falls to the bridge's default handler, whose fixed
        // answer is checked.
        assertEquals("DefaultHandler response data", activity.lastToPage()["responseData"].asString)

        // the page answers the app's own call
        activity.fragment.callJSOnStop()
        val stop = activity.lastToPage()
        assertEquals("onStop", stop["handlerName"].asString)
        // Answering with that id as responseId must remove the pending callback.
        activity.linkFromPage("""{"responseId":"${stop["callbackId"].asString}","responseData":"ok"}""")
        assertTrue(activity.webView.responseCallbacks.isEmpty())
    }

    /** The device's calendar: one account; keeps what is inserted. */
    class Calendar : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
            MatrixCursor(arrayOf("_id")).apply { addRow(arrayOf(3)) }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // Records the table (the last path segment) with its values, and answers a URI ending
            // in the running count: the first insert into .../events returns .../events/1.
            inserted.add(uri.lastPathSegment!! to values!!)
            return Uri.withAppendedPath(uri, inserted.size.toString())
        }
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0

        companion object {
            /**
             * Shared through the companion so the test can read what the instance Robolectric
             * builds recorded; it outlives each test, so it is cleared before use.
             */
            val inserted = ArrayList<Pair<String, ContentValues>>()
        }
    }

    @Test
    fun pageHandlers_calendarSubscribeShare() {
        val activity = open()
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR)
        Calendar.inserted.clear()
        // Registers the provider under the calendar authority so the app's calendar writes reach
        // it.
        Robolectric.buildContentProvider(Calendar::class.java).create(ProviderInfo().apply { authority = "com.android.calendar" })
        // reminderTime must come out unchanged as the event's dtstart, as the check below shows.
        activity.callFromPage("addCalendarEvent", """{"title":"秒杀开始","description":"10点场","reminderTime":1700000000000}""")
        val (table, event) = Calendar.inserted.first()
        assertEquals("events", table)
        assertEquals("秒杀开始", event.getAsString("title"))
        assertEquals(1700000000000L, event.getAsLong("dtstart"))
        // A second insert, into reminders, follows the event.
        assertEquals("reminders", Calendar.inserted[1].first)

        WeChatApp.install()
        activity.callFromPage("getWechatSubscribe", """{"scene":1000,"template_id":"tmpl-1","reserved":"r"}""")
        // Only the last recorded provider query is checked, for the text openTypeWebview.
        assertTrue(WeChatApp.providerQueries.last().toString().contains("openTypeWebview"))

        // scene, type and shareContent are carried into the WeixinPostModel sent to
        // WeixinEntryActivity as shareModel; here the content is a web item holding the url.
        activity.callFromPage("setWechatShare", """{"scene":1,"type":45,"shareContent":{"icon":"https://a.example/i.png","title":"好货","content":"快来","url":"https://a.example/s"}}""")
        val share = nextStarted()!!
        assertEquals(WeixinEntryActivity::class.java.name, share.component!!.className)
        val model = share.getSerializableExtra("shareModel") as WeixinEntryActivity.WeixinPostModel
        assertEquals(45, model.messageType)
        assertEquals(1, model.shareScene)
        assertEquals("https://a.example/s", (model.messageContent as WeixinEntryActivity.WeixinShareWebItem).url)
    }

    @Test
    fun failedLoadShowsTimeoutDialog_retryReloads_linksLeaveThePage() {
        val activity = open()
        val webView = activity.webView
        val client = shadowOf(webView as WebView).webViewClient
        @Suppress("DEPRECATION")
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "https://down.example/page")
        val dialog = ShadowDialog.getLatestDialog() as TimeoutDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.dialog_time_out_info_button).performClick()
        // Retry reloads the failed URL and dismisses the dialog.
        assertEquals("https://down.example/page", shadowOf(webView as WebView).lastLoadedUrl)
        assertFalse(dialog.isShowing)

        // A custom-scheme link is claimed and opened outside the web view.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("exampleapp://search?word=tea")))
        assertEquals("exampleapp://search?word=tea", nextStarted()!!.dataString)
        // This other custom scheme is claimed too, but starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("pinduoduo://goods?id=1")))
        assertNull(nextStarted())
        // An .apk link is handed to the system as ACTION_VIEW with FLAG_ACTIVITY_NEW_TASK.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://down.example/app.apk")))
        val apk = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, apk.action)
        assertTrue(apk.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // An ordinary https page is not overridden and stays in the web view.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://api.shop.example/index/fanli/help/lists")))
    }

    /**
     * A main-frame GET with a user gesture, unlike the sub-frame request linkFromPage builds.
     */
    private fun request(url: String) = object : android.webkit.WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun longPressOnImage_uploadsIt_andSharesTheUrlToWeChat() {
        val activity = open()
        // A few bytes, base64-encoded into a data: image URL.
        val png = Base64.getEncoder().encodeToString(byteArrayOf(0x89.toByte(), 0x50, 0x4e, 0x47, 1, 2, 3))
        // The web view reports an image hit that carries that data URL.
        shadowOf(activity.webView as WebView).setHitTestResult(
            ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "data:image/png;base64,$png"))
        // WebView's own performLongClick goes to the web engine, so the long press comes in as the View's
        shadowOf(activity.webView as WebView).onLongClickListener.onLongClick(activity.webView)
        val scenes = ShadowDialog.getLatestDialog()
        // The long press shows a scene-picking dialog; dialog_timeline is the scene chosen.
        scenes.findViewById<View>(R.id.dialog_timeline).performClick()

        var share: Intent? = null
        // Polls until a share activity starts and keeps its intent; the upload to the server comes
        // before it.
        waitFor { nextStarted()?.also { share = it } != null }
        val sent = server.lastRequest("common/image_local")!!
        // The upload body contains the base64 text taken from the data URL.
        assertTrue(sent.body.contains(png))
        val model = share!!.getSerializableExtra("shareModel") as WeixinEntryActivity.WeixinPostModel
        // An image share (messageType 2, scene 1) whose content is the URL the stub server
        // answered, pointing back at its local image route.
        assertEquals(2, model.messageType)
        assertEquals(1, model.shareScene)
        val imageUrl = model.messageContent as String
        assertTrue(imageUrl.startsWith("http://127.0.0.1:") && imageUrl.contains("/index/image_local?id="))
    }
}
