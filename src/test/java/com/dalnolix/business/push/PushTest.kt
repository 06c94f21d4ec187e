/*
 * Checks how the vendor push services hand tokens to the server, and how their messages and
 * notification clicks become dialogs and page starts. The tests call vendor receivers, services
 * and activities directly under Robolectric. sentTokens reads every send_service_message request
 * the stub server has seen and renders each as device:token, so a test can compare the whole
 * sequence. Check-order messages are shown to wait while the splash is in front and to open once
 * another page is. The last test drives the OPPO notification prompt through PushStatusCallback.
 */
package com.dalnolix.business.push

import android.app.Activity
import android.content.Intent
import app.discount.detail.dialog.MoneyArrivedDialog
import app.discount.product.CheckOrderDialog
import app.jump.HostActivity
import app.main.callback.PushStatusCallback
import com.dalnolix.business.main.MainScreenTestBase
import com.dalnolix.business.push.huawei.HuaweiMessageService
import com.dalnolix.business.push.huawei.HuaweiPushHandleActivity
import com.dalnolix.business.push.oppo.OppoInternalActivity
import com.dalnolix.business.push.oppo.OppoNotificationDialog
import com.dalnolix.business.push.vivo.VivoPushMessageReceiverImpl
import com.dalnolix.business.push.xiaomi.XiaomiPushMessageReceiver
import com.dalnolix.business.splash.SplashActivity
import com.google.gson.JsonParser
import com.huawei.hms.push.RemoteMessage
import com.vivo.push.model.UPSNotificationMessage
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import stubserver.UserRoutes
import stubserver.long

class PushTest : MainScreenTestBase() {

    /**
     * Works in the order the server keeps requests. A body with push_device "xiaomi" and
     * push_token "42" becomes "xiaomi:42", and a body missing either field throws on the null.
     */
    private fun sentTokens() = server.requests.filter { it.path.endsWith("user/send_service_message") }
        .map { JsonParser.parseString(it.body).asJsonObject.let { b -> b["push_device"].asString + ":" + b["push_token"].asString } }

    @Test
    fun theRomChoosesTheVendorAndTheTokenGoesToTheServer() {
        // this host is no Huawei, vivo or OPPO phone: Xiaomi push, whose token is the user's id
        val user = loginUser()
        PushConfigHelper.initPush(app)
        waitFor { sentTokens().isNotEmpty() }
        // Exactly one token at this point: the Xiaomi one, with the logged-in user's id as its
        // token.
        assertEquals(listOf("xiaomi:${user.id}"), sentTokens())
        // Login also subscribes the Xiaomi client to this topic.
        assertTrue(MiPushClient.getAllTopic(app).contains("base_xiaomi_login"))
        // new tokens of the other vendors' services go the same way
        Robolectric.setupService(HuaweiMessageService::class.java).onNewToken("hw-1")
        VivoPushMessageReceiverImpl().onReceiveRegId(app, "vivo-1")
        // Three tokens: the Xiaomi one plus one each from the Huawei service and the vivo
        // receiver. containsAll leaves their order open.
        waitFor { sentTokens().size == 3 }
        assertTrue(sentTokens().containsAll(listOf("huawei:hw-1", "vivo:vivo-1")))
    }

    @Test
    fun aCheckOrderMessageOpensTheOrderOnceNoExcludedPageIsInFront() {
        val user = loginUser()
        // The first stub order of this user; its id travels in the message value as "k=<id>".
        val order = UserRoutes.orders(server, user).first().long("id")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        Robolectric.setupService(HuaweiMessageService::class.java)
            .onMessageReceived(RemoteMessage("""{"type":"check_order","value":"k=$order","content":""}"""))
        // Lets delayed work run for two seconds; no check_order request may appear while the
        // splash is in front.
        idleFor(2000)
        assertEquals(null, server.lastRequest("order/check_order")) // the splash is in front: it waits
        // Destroying the splash and starting HostActivity puts a page in front on which the
        // waiting check can run.
        splash.pause().stop().destroy()
        Robolectric.buildActivity(HostActivity::class.java).setup()
        idleFor(2000)
        waitFor { ShadowDialog.getShownDialogs().any { it is CheckOrderDialog } }
        // Exactly one CheckOrderDialog, and it shows the order named in the message.
        assertEquals(order, ShadowDialog.getShownDialogs().filterIsInstance<CheckOrderDialog>().single().item.id)
    }

    @Test
    fun aCheckOrderAnswerShowsItsDialogOverAPageOfAnyKind() {
        val order = UserRoutes.orders(server, loginUser()).first().long("id")
        // A plain Activity stands for a page of no special kind, and the answer still shows its
        // dialog there.
        Robolectric.buildActivity(Activity::class.java).setup()
        CheckOrderHelper.handleCheckOrder("k=$order")
        waitFor { ShadowDialog.getShownDialogs().any { it is CheckOrderDialog } }
    }

    @Test
    fun aMoneyMessageOpensTheMoneyDialog() {
        Robolectric.buildActivity(HostActivity::class.java).setup()
        // Xiaomi pass-through content nests type and value under action, and the value becomes the
        // dialog's url.
        val content = """{"action":{"type":"check_order_money","value":"https://api.shop.example/index/fanli/cash/record","content":"返利已到账"}}"""
        XiaomiPushMessageReceiver().onReceivePassThroughMessage(app, MiPushMessage().apply { this.content = content })
        waitFor { ShadowDialog.getShownDialogs().any { it is MoneyArrivedDialog } }
        assertEquals("https://api.shop.example/index/fanli/cash/record",
            ShadowDialog.getShownDialogs().filterIsInstance<MoneyArrivedDialog>().single().url)
    }

    @Test
    fun aNotificationClickOfEachVendorJumpsToItsTarget() {
        val url = "https://api.shop.example/index/fanli/help/lists"
        // Reads the next started intent's url extra, else its push_data extra. It returns null
        // when nothing started, and the !! below then fails the check.
        fun opened(): String? = nextStarted()?.let { it.getStringExtra("url") ?: it.getStringExtra("push_data") }
        // The same type and value extras feed both the Huawei and the OPPO click activities.
        val extras = Intent().putExtra("type", "webview").putExtra("value", url)
        Robolectric.buildActivity(HuaweiPushHandleActivity::class.java, extras).setup()
        assertTrue(opened()!!.contains(url))
        Robolectric.buildActivity(OppoInternalActivity::class.java, extras).setup()
        assertTrue(opened()!!.contains(url))
        // vivo carries the payload flat in skipContent, while Xiaomi wraps it under action.
        VivoPushMessageReceiverImpl().onNotificationMessageClicked(app, UPSNotificationMessage().apply {
            skipContent = """{"type":"webview","value":"$url"}"""
        })
        assertTrue(opened()!!.contains(url))
        XiaomiPushMessageReceiver().onNotificationMessageClicked(app, MiPushMessage().apply {
            content = """{"action":{"type":"webview","value":"$url"}}"""
        })
        assertTrue(opened()!!.contains(url))
    }

    @Test
    fun theOppoNotificationPromptShowsOnceWhileNotificationsAreOff() {
        laterStart()
        val main = launch().get()
        PushStatusCallback(main).onGetNotificationStatus(0, 0) // on: nothing to ask
        assertTrue(ShadowDialog.getShownDialogs().none { it is OppoNotificationDialog })
        // Two off reports in a row still show only one dialog, and wasShown records that it
        // appeared.
        PushStatusCallback(main).onGetNotificationStatus(0, 1)
        PushStatusCallback(main).onGetNotificationStatus(0, 1)
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is OppoNotificationDialog })
        assertTrue(OppoNotificationDialog.wasShown())
    }
}
