/*
 * Tests the share screen for a product. The helper loaded starts DiscountShareShowActivity as a
 * caller would, builds it from the recorded intent and waits until youhui/share has answered and
 * the preload view is gone. The screen holds a text fragment and a picture fragment, with one
 * hidden at a time. Tests check the filled texts, the link toggle, the copy and its click_share
 * event, the WeChat share requests, an unknown product, and the offline dialog whose retry loads
 * again. A fresh user logs in before each test.
 */
package com.dalnolix.business.user.platform

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import app.setting.click.TimeoutDialog
import com.dalnolix.R
import com.dalnolix.testing.StubServerTest
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.JumpRoutes
import stubserver.User
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicInteger

class DiscountShareShowActivityTest : StubServerTest() {

    /**
     * Set by loggedIn before each test; shareEvent reads its token.
     */
    private lateinit var user: User

    @Before
    fun loggedIn() {
        user = loginUser()
    }

    /** The share screen of [id], started as the detail page starts it, once youhui/share has answered. */
    private fun loaded(id: Long): DiscountShareShowActivity {
        // A plain activity acts as the caller, so the intent start sends can be read back from its
        // shadow.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        DiscountShareShowActivity.start(from, id)
        val a = Robolectric.buildActivity(DiscountShareShowActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // The preload view becomes GONE only once the share data has been shown.
        waitFor { a.perLoadView.visibility == View.GONE }
        return a
    }

    private fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * True once the server has recorded a click_share event of the given type for this user.
     */
    private fun shareEvent(type: String) = JumpRoutes.events(server, user.token)
        .any { it.str("key") == "click_share" && it.getAsJsonObject("params")["type"].asString == type }

    /**
     * Null when the key is absent, so events without it simply do not match.
     */
    private fun com.google.gson.JsonObject.str(k: String) = get(k)?.asString

    @Test
    fun shareFillsTextAndPicture_linkToggles_copyReports_topButtonsSwitch() {
        val a = loaded(1001)
        assertEquals(1001L, JsonParser.parseString(server.lastRequest("youhui/share")!!.body).asJsonObject["id"].asLong)
        assertEquals("分享此商品预计赚：¥5.81元", a.text(R.id.activity_weixin_share_return_amount))
        // The desc text is the share text followed by a download link carrying the product id.
        val withLink = "￥Dx1001￥\nhttps://api.shop.example/index/fanli/download?d=1001"
        assertEquals(withLink, a.text(R.id.fragment_share_discount_text_desc))
        assertEquals("碎花连衣裙 2024新款", a.pictFragment.requireView().findViewById<TextView>(R.id.fragment_share_discount_pict_title).text.toString())

        // The radio toggles the link off, on, then off again, so the copy below takes the text
        // without the link.
        a.click(R.id.fragment_share_discount_text_radio)
        assertEquals("￥Dx1001￥", a.text(R.id.fragment_share_discount_text_desc))
        a.click(R.id.fragment_share_discount_text_radio)
        assertEquals(withLink, a.text(R.id.fragment_share_discount_text_desc))
        a.click(R.id.fragment_share_discount_text_radio)

        a.click(R.id.fragment_share_discount_text_button)
        val clipboard = a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("￥Dx1001￥", clipboard.primaryClip!!.getItemAt(0).text.toString())
        idle()
        assertTrue(toasted("淘口令已经复制到剪切板"))
        // The copy also reports a click_share event of type text, sent asynchronously.
        waitFor { shareEvent("text") }

        // The text fragment shows first, and each fragment's top button swaps which one is hidden.
        assertFalse(a.textFragment.isHidden)
        assertTrue(a.pictFragment.isHidden)
        a.click(R.id.fragment_share_discount_text_top_button)
        assertTrue(a.textFragment.isHidden)
        assertFalse(a.pictFragment.isHidden)
        a.pictFragment.requireView().findViewById<View>(R.id.fragment_share_discount_pict_top_button).performClick()
        assertFalse(a.textFragment.isHidden)
        assertTrue(a.pictFragment.isHidden)
    }

    @Test
    fun pictureSceneDialogSendsTheImageShareToWeChat() {
        val a = loaded(1001)
        for (scene in 0..1) {
            // Each round opens the scene dialog from the picture's bottom button: session gives
            // scene 0 and timeline gives scene 1.
            a.pictFragment.requireView().findViewById<View>(R.id.fragment_share_discount_pict_bottom_button).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<View>(if (scene == 0) R.id.dialog_session else R.id.dialog_timeline).performClick()
            assertFalse(dialog.isShowing)
            val share = shadowOf(a).nextStartedActivityForResult
            // Sharing goes through WeixinEntryActivity with request code 125 and a WeixinPostModel
            // extra holding message type 2 and the image url.
            assertEquals(125, share.requestCode)
            assertEquals(WeixinEntryActivity::class.java.name, share.intent.component!!.className)
            val model = share.intent.getSerializableExtra("shareModel") as WeixinEntryActivity.WeixinPostModel
            assertEquals(2, model.messageType)
            assertEquals(scene, model.shareScene)
            assertEquals("https://img.shop.example/share/1001.jpg", model.messageContent)
        }
        waitFor { shareEvent("image") }
    }

    @Test
    fun unknownProductShowsTheServerMessageAndKeepsThePreloadView() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // 99999 is an id the stub server does not know.
        DiscountShareShowActivity.start(from, 99999)
        val a = Robolectric.buildActivity(DiscountShareShowActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        waitFor { toasted("商品不存在") }
        // On error the preload view stays visible.
        assertEquals(View.VISIBLE, a.perLoadView.visibility)
    }

    @Test
    fun offlineAsksBeforeAskingAgain_retryLoads() {
        // The original client is kept and put back in finally, so a failure does not leave every
        // lookup failing in later tests.
        val client = api.client
        val lookups = AtomicInteger()
        // Every host lookup is counted and then fails, so each request fails as if offline.
        api.client = client.newBuilder().dns { lookups.incrementAndGet(); throw UnknownHostException(it) }.build()
        try {
            val from = Robolectric.buildActivity(Activity::class.java).setup().get()
            DiscountShareShowActivity.start(from, 1001)
            val a = Robolectric.buildActivity(DiscountShareShowActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
            // The timeout dialog is given 5000 to show, allowing for the failing request.
            waitFor(5000) { ShadowDialog.getLatestDialog() is TimeoutDialog }
            val asked = lookups.get()
            // A second of idle time must bring no new lookups: after the dialog the page waits for
            // the user instead of retrying by itself.
            idleFor(1000)
            assertEquals(asked, lookups.get())
            // The client is restored before tapping retry, so the retried request reaches the
            // server.
            api.client = client
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_time_out_info_button).performClick()
            waitFor { a.perLoadView.visibility == View.GONE }
        } finally {
            api.client = client
        }
    }
}
