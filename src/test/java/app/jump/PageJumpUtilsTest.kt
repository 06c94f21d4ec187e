/*
 * These Robolectric tests drive PageJumpUtils.handleJump and the fixed-page openers from a
 * HostActivity that is built fresh before each test and runs against the test server. Each test
 * makes a jump, then checks what the host started, which dialog is showing and which toast
 * appeared. started() waits, because some starts come only after a server answer or a dialog
 * delay. Platform authorisation is done as the user would do it, by requesting the auth page URL.
 * leaveAndReturn runs the host's stop and start callbacks so the jump code can recheck the
 * binding. AlibcTrade.lastUrl is cleared after each test.
 */
package app.jump

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import app.discount.detail.dialog.ConfirmDialog
import app.discount.detail.dialog.DetailProcessDialog
import app.discount.detail.dialog.RebateDescDialog
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.dalnolix.R
import com.dalnolix.business.main.MainActivity
import com.dalnolix.business.webview.WebViewActivity
import com.dalnolix.testing.StubServerTest
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubserver.User
import java.net.HttpURLConnection
import java.net.URL

/** Page jumps by type and value (PageJumpUtils.handleJump), as the screens, pushes and web pages call them. */
class PageJumpUtilsTest : StubServerTest() {

    private lateinit var controller: ActivityController<HostActivity>
    /**
     * Read through the controller, so it is the same activity that leaveAndReturn stops and
     * resumes.
     */
    private val host: HostActivity get() = controller.get()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startHost() {
        controller = Robolectric.buildActivity(HostActivity::class.java).setup()
    }

    /** The Baichuan stand-in keeps the last link for the whole run: leave none to later tests. */
    @After
    fun forgetTaobaoLink() {
        AlibcTrade.lastUrl = null
    }

    /** The activity the host started, waiting for the server's answers and the dialogs' delays. */
    private fun started(): Intent {
        var intent: Intent? = null
        // Polls until an intent appears. nextStartedActivity takes the intent off the queue, so it
        // is kept in intent.
        waitFor(15000) { intent = shadowOf(host).nextStartedActivity; intent != null }
        return intent!!
    }

    private fun startedView(url: String) {
        val intent = started()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(url, intent.dataString)
    }

    /**
     * Only a dialog still showing counts; a dismissed latest dialog gives null.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun dialogText(id: Int): String = dialog()!!.findViewById<TextView>(id).text.toString()

    /** The tip texts the server gives for a platform: ready, process, finished. */
    private fun tips(platform: String): List<String> =
        serverData("mall/get_mall_tips", "{\"middle_page_status\":true,\"platform\":\"$platform\"}").asJsonArray.map { it.asString }

    /** The user goes through an authorisation page in the browser. */
    private fun visit(url: String) {
        // Only the status is checked. Opening the page with the token is what binds that user for
        // the platform, as bindPdd relies on.
        val c = URL(url).openConnection() as HttpURLConnection
        assertEquals(200, c.responseCode)
    }

    /** The user leaves the screen for another app and comes back. */
    private fun leaveAndReturn() {
        // Pause and stop, then start and resume, fire the same callbacks as leaving for another
        // app and coming back.
        controller.pause().stop()
        controller.start().resume()
    }

    @Test
    fun webviewTypeOpensTheInAppWebView() {
        PageJumpUtils.handleJump("webview", "https://www.example.org/page", host)
        val intent = shadowOf(host).nextStartedActivity
        // The webview type opens the in-app WebViewActivity with the value as its url extra.
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        assertEquals("https://www.example.org/page", intent.getStringExtra("url"))
    }

    @Test
    fun taobaoLinkAsksForAuthorisationOnceThenOpensTaobao() {
        val user = loginUser()
        val link = "https://item.taobao.com/item.htm?id=7"
        PageJumpUtils.handleJump("browser", link, host)
        // A logged-in Taobao jump first shows the process dialog with the ready tip.
        waitFor(15000) { dialog() is DetailProcessDialog }
        assertEquals(tips("taobao")[0], dialogText(R.id.dialog_process_to_platform_text1))
        // not authorised yet: the authorisation page opens
        val authPage = started().dataString!!
        // The user is not bound yet, so the first start is the Taobao auth page carrying the
        // user's token.
        assertTrue(authPage, authPage.contains("/tb/auth?token=" + user.token))
        visit(authPage)
        leaveAndReturn()
        // After binding and returning, the original link opens with ACTION_VIEW.
        startedView(link)
        // tb/bind/url is asked twice: once on the jump and once again on return.
        assertEquals(2, server.requests.count { it.path.endsWith("tb/bind/url") })
    }

    @Test
    fun pinduoduoLinkNeedsThePddBindingFirst() {
        val user = loginUser()
        val link = "https://mobile.yangkeduo.com/goods.html?goods_id=5"
        PageJumpUtils.handleJump("browser", link, host)
        val authPage = started().dataString!!
        assertTrue(authPage, authPage.contains("/pdd/auth?token=" + user.token))
        // An unbound Pinduoduo jump opens the auth page and shows a toast asking for authorisation
        // first.
        assertEquals("请先进行拼多多授权~", toastText())
        // The process dialog for Pinduoduo has type 4.
        assertEquals(4, processType())
        visit(authPage)
        // Once bound, the same jump opens the link directly.
        PageJumpUtils.handleJump("browser", link, host)
        startedView(link)
    }

    private fun processType(): Int =
        DetailProcessDialog::class.java.getDeclaredField("type").apply { isAccessible = true }.getInt(dialog())

    @Test
    fun meituanLinkConfirmsWaitsOpensAndExplainsTheRebate() {
        loginUser()
        val link = "https://i.meituan.com/awp/h5/deal.html"
        val tips = tips("meituan")
        PageJumpUtils.handleJump("browser", link, host)
        // Meituan first shows a confirm dialog with the ready tip and a button naming Meituan.
        waitFor(15000) { dialog() is ConfirmDialog }
        assertEquals(tips[0], dialogText(R.id.dialog_detail_rebate_desc_text1))
        assertEquals("知道了，去美团", dialogText(R.id.dialog_detail_rebate_desc_button1))
        dialog()!!.findViewById<TextView>(R.id.dialog_detail_rebate_desc_button1).performClick()
        idle()
        // Pressing the button moves to the process dialog of type 6 with the process tip.
        assertEquals(6, processType())
        assertEquals(tips[1], dialogText(R.id.dialog_process_to_platform_text1))
        startedView(link)
        // After the link opens, the finished tip appears in a RebateDescDialog.
        waitFor(15000) { dialog() is RebateDescDialog }
        assertEquals(tips[2], dialogText(R.id.dialog_finished_rebate_desc_text1))
    }

    @Test
    fun eleLinkGoesThroughTaobaoAndExplainsTheRebate() {
        // The user logs in with tb_bind_status 2, and with that no auth page comes before the
        // confirm dialog.
        loginUser(fields = mapOf("tb_bind_status" to 2))
        val link = "https://h5.ele.me/shop/1"
        PageJumpUtils.handleJump("browser", link, host)
        waitFor(15000) { dialog() is ConfirmDialog }
        assertEquals("知道了，去饿了么", dialogText(R.id.dialog_detail_rebate_desc_button1))
        dialog()!!.findViewById<TextView>(R.id.dialog_detail_rebate_desc_button1).performClick()
        idle()
        // The Ele process dialog has type 1, the Taobao type.
        assertEquals(1, processType())
        startedView(link)
        waitFor(15000) { dialog() is RebateDescDialog }
        assertEquals(tips("ele")[2], dialogText(R.id.dialog_finished_rebate_desc_text1))
    }

    @Test
    fun jdLinkFallsBackToTheWebViewWithoutTheJdApp() {
        loginUser()
        val link = "https://item.jd.com/100.html"
        PageJumpUtils.handleJump("browser", link, host)
        // Without the JD app installed, the JD link goes to WebViewActivity with the link as its
        // url.
        val intent = started()
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        assertEquals(link, intent.getStringExtra("url"))
    }

    @Test
    fun otherLinksGoToTheBrowser() {
        PageJumpUtils.handleJump("browser", "https://www.example.org/", host)
        // Any other http link is handed to the browser with ACTION_VIEW.
        startedView("https://www.example.org/")
    }

    @Test
    fun appLinksOpenTheActivityTheManifestNames() {
        PageJumpUtils.handleJump("browser", "dalnolix://flash_sale", host)
        var intent = shadowOf(host).nextStartedActivity
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        assertEquals("com.dalnolix.business.discount.function.FlashSaleActivity",
            app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        PageJumpUtils.handleJump("browser", "exampleapp://login", host)
        assertEquals("com.dalnolix.business.user.login.LoginActivity",
            app.packageManager.resolveActivity(shadowOf(host).nextStartedActivity, 0)!!.activityInfo.name)
        // shopapp:// links go to the browser as they are
        PageJumpUtils.handleJump("browser", "shopapp://item?id=1", host)
        intent = shadowOf(host).nextStartedActivity
        assertEquals(Uri.parse("shopapp://item?id=1"), intent.data)
        assertEquals(0, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    @Test
    fun pinduoduoAppLinkWithoutTheAppOpensTheCpsPage() {
        val user = loginUser()
        bindPdd(user)
        // With checkActivities(true), starting an intent that no activity resolves throws, just as
        // on a device without the Pinduoduo app.
        shadowOf(app).checkActivities(true)
        PageJumpUtils.handleJump("browser", "pinduoduo://com.xunmeng.pinduoduo/goods.html?id=3", host)
        val intent = started()
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        // The fallback opens a web page whose url ends with pid= and the user's id.
        assertTrue(intent.getStringExtra("url")!!.endsWith("pid=" + user.id))
    }

    private fun bindPdd(user: User) {
        // The auth page lives under the server root, which is the part of baseUrl before /api/v2/.
        visit(server.baseUrl.substringBefore("/api/v2/") + "/index/fanli/pdd/auth?token=" + user.token)
    }

    @Test
    fun withNoScreenAtHandTheJumpGoesToMainActivity() {
        // the top screen serves when none is given
        PageJumpUtils.handleJump("webview", "https://www.example.org/a", null)
        // With a null activity the jump uses the top screen, here the host.
        assertEquals(WebViewActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        // a top screen not of the app's base class: MainActivity gets the jump as push_data
        controller.pause().stop().destroy()
        // The top screen is now a plain Activity, not of the app's base class.
        Robolectric.buildActivity(Activity::class.java).setup()
        PageJumpUtils.handleJump("webview", "https://www.example.org/b", null)
        val intent = shadowOf(app).nextStartedActivity
        // The jump then becomes a MainActivity start from the application, with NEW_TASK because
        // there is no activity context.
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        // push_data holds the jump as JSON with its type and value.
        val data = JsonParser.parseString(intent.getStringExtra("push_data")).asJsonObject
        assertEquals("webview", data["type"].asString)
        assertEquals("https://www.example.org/b", data["value"].asString)
    }

    @Test
    fun fixedPagesCarryTheUsersToken() {
        val token = loginUser().token
        // Every fixed page is opened in the web view under this base.
        val base = "https://api.shop.example/index/fanli/"
        // Each opener is paired with the page it must open. Some pages carry the user's token; for
        // example, openOrderDetail with 12 must give order/detail?token=<token>&id=12.
        val pages = listOf<Pair<(Activity) -> Unit, String>>(
            { a: Activity -> PageJumpUtils.openOrderFind(a as HostActivity) } to "order/find",
            { a: Activity -> PageJumpUtils.openOrderDetail(a, 12) } to "order/detail?token=$token&id=12",
            { a: Activity -> PageJumpUtils.openUsHelp(a) } to "help/course?type=us",
            { a: Activity -> PageJumpUtils.openCashRecordPage(a) } to "cash/record?token=$token",
            { a: Activity -> PageJumpUtils.openCoinPage(a) } to "coin/index?token=$token",
            { a: Activity -> PageJumpUtils.openAgreementPage(a) } to "help/course?type=agreement",
            { a: Activity -> PageJumpUtils.openKefuPage(a) } to "help/course?type=kefu&token=$token",
            { a: Activity -> PageJumpUtils.openSignPage(a) } to "sign/index?token=$token",
            { a: Activity -> PageJumpUtils.openRedPacketPage(a as HostActivity) } to "my/red_packet?token=$token",
            { a: Activity -> PageJumpUtils.openTaobaoFanliHelp(a) } to "help/course?type=taobaofanli",
            { a: Activity -> PageJumpUtils.openHelpLists(a) } to "help/lists",
        )
        for ((open, page) in pages) {
            open(host)
            val intent = shadowOf(host).nextStartedActivity
            // Each opener must start something, and the page is used as the failure message.
            assertNotNull(page, intent)
            assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
            // The url extra must equal the base plus the expected page exactly.
            assertEquals(base + page, intent.getStringExtra("url"))
        }
    }
}
