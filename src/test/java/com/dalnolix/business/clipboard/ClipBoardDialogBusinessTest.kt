/*
 * Checks the clipboard lookup that runs when a screen comes to the front: each test puts text on
 * the system clipboard, starts a screen, then reads back what the test server received on
 * search/clip_search and which dialogs Robolectric reports as shown. The helper copy() replaces
 * the primary clip. The helper lookups() parses each recorded request body as JSON and returns its
 * content field in request order. Assertions on that list therefore catch both the text sent and
 * any repeated lookup.
 */
package com.dalnolix.business.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import app.jump.HostActivity
import com.dalnolix.R
import com.dalnolix.business.main.ClipMatchDialog
import com.dalnolix.business.main.MainScreenTestBase
import com.dalnolix.business.splash.SplashActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class ClipBoardDialogBusinessTest : MainScreenTestBase() {

    private fun copy(text: String) = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .setPrimaryClip(ClipData.newPlainText("", text))

    private fun lookups() = server.requests.filter { it.path.endsWith("search/clip_search") }
        .map { JsonParser.parseString(it.body).asJsonObject["content"].asString }

    @Test
    fun copiedTextOfAProductShowsItsTitleOnceTheSplashIsGone() {
        copy("【淘宝】￥Dx1003￥ 收腰连衣裙")
        startPastSplash()
        waitFor { ShadowDialog.getShownDialogs().any { it is ClipMatchDialog } }
        assertEquals(listOf("【淘宝】￥Dx1003￥ 收腰连衣裙"), lookups())
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<ClipMatchDialog>().single()
        assertEquals("收腰连衣裙 2024新款", dialog.findViewById<TextView>(R.id.dialog_clip_match_card_name).text.toString())
        dialog.findViewById<View>(R.id.dialog_clip_match_card_button).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun textThatMatchesNothingIsLookedUpOnceAndExcludedPagesDoNotLookUp() {
        copy("今天天气不错")
        val host = Robolectric.buildActivity(HostActivity::class.java).setup()
        waitFor { server.lastRequest("search/clip_search")?.status == 200 }
        // Pausing and resuming the same host runs its resume path again. The one-element list
        // asserted next shows that the same clipboard text is not looked up a second time.
        host.pause().resume()
        idle()
        assertEquals(listOf("今天天气不错"), lookups())
        assertTrue(ShadowDialog.getShownDialogs().none { it is ClipMatchDialog })

        copy("￥Dx1001￥")
        // New text is on the clipboard, but the host is paused and a SplashActivity starts
        // instead. The request count staying at one shows that this screen does not look up.
        host.pause()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        idle()
        assertEquals(1, lookups().size)
    }
}
