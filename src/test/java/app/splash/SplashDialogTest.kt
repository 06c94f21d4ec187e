/*
 * Checks the splash flow: the privacy dialog on the first start, its agreement link and its
 * buttons, the splash picture's countdown, and what opens after it. Dialogs are found in
 * Robolectric's record of shown dialogs, and the countdown is read from the skip button's text.
 */
package app.splash

import android.view.View
import android.widget.TextView
import app.splash.listener.PrivacyAgreementDialog
import com.dalnolix.R
import com.dalnolix.business.main.MainScreenTestBase
import com.dalnolix.business.splash.SplashActivity
import com.dalnolix.business.splash.SplashVideoActivity
import com.dalnolix.business.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SplashDialogTest : MainScreenTestBase() {

    /**
     * ShadowDialog keeps every dialog ever shown, so a count of one after a second launch means no
     * new privacy dialog appeared.
     */
    private fun privacyDialogs() = ShadowDialog.getShownDialogs().filterIsInstance<PrivacyAgreementDialog>()

    private fun skipText() = splash()!!.findViewById<TextView>(R.id.activity_splash_button).text.toString()

    @Test
    fun theFirstStartAsksForPrivacyAgreeingGoesOnAndTheNextStartDoesNotAsk() {
        launch()
        val dialog = privacyDialogs().single()
        assertTrue(dialog.isShowing)
        val text = dialog.findViewById<TextView>(R.id.dialog_private_agreement_text)
        assertTrue(text.text.contains("《用户协议和隐私政策》"))
        // Tapping the agreement text starts a page whose url extra is the agreement's help
        // address.
        text.performClick()
        assertEquals("https://api.shop.example/index/fanli/help/course?type=agreement", nextStarted()!!.getStringExtra("url"))

        dialog.findViewById<View>(R.id.dialog_private_agreement_positive_button).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(PrivacyAgreementDialog.isPrivacyAgreed())
        // After agreeing, the splash starts with 2 left on its countdown.
        assertEquals("跳过 2", skipText())

        launch()
        assertEquals(1, privacyDialogs().size)
    }

    @Test
    fun refusingPrivacyClosesTheApp() {
        val main = launch().get()
        privacyDialogs().single().findViewById<View>(R.id.dialog_private_agreement_negative_button).performClick()
        // Refusing finishes the launched activity and leaves privacy unagreed.
        assertTrue(main.isFinishing)
        assertFalse(PrivacyAgreementDialog.isPrivacyAgreed())
    }

    @Test
    fun theFirstStartShowsTheBundledPictureCountsDownAndThenTheVideo() {
        launch()
        privacyDialogs().single().findViewById<View>(R.id.dialog_private_agreement_positive_button).performClick()
        val dialog = splash()!!
        assertEquals("跳过 2", skipText())
        // The countdown drops by one each second, and one second after 0 the splash closes.
        idleFor(1000)
        assertEquals("跳过 1", skipText())
        idleFor(1000)
        assertEquals("跳过 0", skipText())
        idleFor(1000)
        assertFalse(dialog.isShowing)
        assertEquals(SplashVideoActivity::class.java.name, nextStarted()!!.component!!.className)
        // After the first splash the new-user flag is cleared, and no launch picture was requested
        // from the server.
        assertFalse(SplashActivity.isNewUserLoadSplash())
        assertEquals(null, server.lastRequest("common/launch"))
    }

    @Test
    fun aLaterStartShowsTheLaunchPictureItsCountdownAndATapOpensItsTarget() {
        laterStart()
        create()
        waitFor { skipText() == "跳过 2" } // common/launch's "second": 3
        val dialog = splash()!!
        // A tap on the picture closes the splash and opens its target in WebViewActivity.
        dialog.findViewById<View>(R.id.activity_splash_image).performClick()
        idle()
        assertFalse(dialog.isShowing)
        val web = allStarted().single { it.component?.className == WebViewActivity::class.java.name }
        assertEquals("https://api.shop.example/index/fanli/help/course?type=taobaofanli", web.getStringExtra("url"))

        // without a tap the splash ends after its time
        create()
        waitFor { skipText() == "跳过 2" }
        idleFor(3000)
        assertFalse(splash()!!.isShowing)
    }

    @Test
    fun aLaterStartWithoutTheVideoSeenOpensTheVideoOnce() {
        laterStart(videoSeen = false)
        create()
        waitFor { skipText() == "跳过 2" }
        // Taps skip as soon as the countdown appears.
        splash()!!.findViewById<View>(R.id.activity_splash_button).performClick()
        idleFor(4000) // the countdown and the time-out come after the tap: no second video
        assertEquals(1, allStarted().count { it.component?.className == SplashVideoActivity::class.java.name })
    }
}
