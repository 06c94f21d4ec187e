/*
 * Starts each launch-flow screen on its own under Robolectric: the countdown splash, the video
 * splash, the privacy screens, the guide banner and the share-text page. Time-driven screens
 * advance either with idleFor on the main looper or, for the video splash, with an RxJava
 * TestScheduler installed as the computation scheduler. Those handlers are reset in finally.
 * Hand-offs between screens are checked by result code: 13 from the video splash, 324 from the
 * guide. The splash is fed result 13 directly.
 */
package com.dalnolix.business.splash

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.splash.listener.PrivacyAgreementDialog
import com.blankj.utilcode.util.SPUtils
import com.dalnolix.R
import com.dalnolix.business.main.MainActivity
import com.dalnolix.business.main.MainScreenTestBase
import com.dalnolix.business.splash.private_.PrivateActivity
import com.dalnolix.business.user.platform.WeixinShareShowActivity
import com.youth.banner.Banner
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/** The screens of the activity-based start, which nothing in the app starts, each started alone. */
class StartActivitiesTest : MainScreenTestBase() {

    @Test
    fun splashActivityCountsDownThenPlaysTheVideoThenOpensTheMainScreen() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val button = splash.findViewById<TextView>(R.id.activity_splash_button)
        // The skip button starts at three seconds.
        assertEquals("跳过 3", button.text.toString())
        // After 3000 ms the countdown ends and the splash opens the video splash.
        idleFor(3000)
        assertEquals(SplashVideoActivity::class.java.name, nextStarted()!!.component!!.className)
        // The splash receives the result code 13 that the video splash sets when it finishes; it
        // then opens the main screen and finishes.
        shadowOf(splash).receiveResult(Intent(splash, SplashVideoActivity::class.java), 13, null)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aSkipBeforeTheLaunchAnswerOpensTheMainScreenOnlyOnce() {
        laterStart()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        // A skip opens the main screen at once, before the launch answer has come.
        splash.findViewById<View>(R.id.activity_splash_button).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        waitFor { server.lastRequest("common/launch") != null }
        // Lets the launch answer arrive and the countdown time pass; neither may start the main
        // screen a second time.
        server.awaitAnswer(500)
        idleFor(10000)
        assertEquals(null, nextStarted())
    }

    @Test
    fun theVideoSplashLoadsTheSettingsVideoAndOffersSkipAfterItsTime() {
        val clock = TestScheduler()
        // With the TestScheduler as the computation scheduler, the countdown moves only when the
        // clock is advanced. The trampoline makes io work run at once on the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        try {
            val video = Robolectric.buildActivity(SplashVideoActivity::class.java).setup().get()
            clock.triggerActions()
            idle()
            // Before any time passes, the text shows the full ten seconds.
            assertEquals("跳过（10秒）", video.countDownText.text.toString())
            waitFor { shadowOf(video.videoView).lastLoadedUrl != null }
            assertEquals("https://api.shop.example/index/fanli/launch/video", shadowOf(video.videoView).lastLoadedUrl)
            // Back does nothing while the countdown runs.
            video.onBackPressed()
            assertFalse(video.isFinishing)
            // After ten seconds of test time, the text becomes a plain skip that can be clicked.
            clock.advanceTimeBy(10, TimeUnit.SECONDS)
            idle()
            assertEquals("跳过", video.countDownText.text.toString())
            video.countDownText.performClick()
            assertEquals(13, shadowOf(video).resultCode)
            assertTrue(video.isFinishing)
        } finally {
            // Null restores RxJava's default schedulers for the tests that follow.
            RxJavaPlugins.setComputationSchedulerHandler(null)
            RxJavaPlugins.setIoSchedulerHandler(null)
        }
    }

    @Test
    fun theVideoSplashClosesWhenItsSettingsFail() {
        // Pointing the API at another path makes the settings request fail, and the activity then
        // finishes with code 13.
        api.baseUrl = server.baseUrl.replace("/api/v2/", "/offline/")
        val video = Robolectric.buildActivity(SplashVideoActivity::class.java).setup().get()
        waitFor { video.isFinishing }
        assertEquals(13, shadowOf(video).resultCode)
    }

    @Test
    fun privateActivityAsksUntilAgreedThenOpensTheMainScreen() {
        val activity = Robolectric.buildActivity(PrivateActivity::class.java).setup().get()
        // Exactly one agreement dialog is shown on the first start.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<PrivacyAgreementDialog>().single()
        dialog.findViewById<View>(R.id.dialog_private_agreement_positive_button).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(activity.isFinishing)

        // After agreeing, a second start shows no new dialog and finishes at once.
        val again = Robolectric.buildActivity(PrivateActivity::class.java).setup().get()
        assertEquals(1, ShadowDialog.getShownDialogs().filterIsInstance<PrivacyAgreementDialog>().size)
        assertTrue(again.isFinishing)
    }

    @Test
    fun privateAgreementDialogStoresTheAgreementAndGoesOn() {
        laterStart()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The flag is removed so the dialog starts with no agreement stored.
        SPUtils.getInstance().remove("privateAgreementFlag")
        var agreed = false
        PrivateAgreementDialog(splash) { agreed = true }.show()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.positive_button).performClick()
        assertTrue(agreed && PrivateAgreementDialog.isPrivateAgreementAccepted())
        PrivateAgreementDialog(splash) { }.show()
        // Declining finishes the host activity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.negative_button).performClick()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun guideActivityShowsFourPagesAndTheLastOneClosesIt() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val banner = guide.findViewById<Banner<Int, GuideAdapter>>(R.id.activity_guide_banner)
        val adapter = banner.adapter
        assertEquals(4, adapter.realCount)
        // A holder is created and bound directly, so each page can be clicked without paging the
        // banner.
        val page = adapter.onCreateHolder(banner, 0)
        adapter.onBindView(page, R.mipmap.activity_guide_1, 0, 4)
        // A click on the first page does nothing.
        page.itemView.performClick()
        assertFalse(guide.isFinishing)
        // The last page is position 3 of 4. Clicking it stores has_guide_show, sets result 324 and
        // finishes.
        adapter.onBindView(page, R.mipmap.activity_guide_4, 3, 4)
        page.itemView.performClick()
        assertTrue(SPUtils.getInstance().getBoolean("has_guide_show"))
        assertEquals(324, shadowOf(guide).resultCode)
        assertTrue(guide.isFinishing)
    }

    @Test
    fun weixinShareShowActivityShowsTheProductsShareText() {
        // Product 1001 exists in the stub data, and its share text must start with this token.
        val intent = Intent(app, WeixinShareShowActivity::class.java).putExtra(WeixinShareShowActivity.getProductIdKey(), 1001L)
        val share = Robolectric.buildActivity(WeixinShareShowActivity::class.java, intent).setup().get()
        val desc = share.findViewById<TextView>(R.id.activity_weixin_share_desc)
        waitFor { desc.text.isNotEmpty() }
        assertTrue(desc.text.startsWith("￥Dx1001￥"))
    }

    @Test
    fun weixinShareShowActivityForAnUnknownProductToastsAndCanBeLeft() {
        val intent = Intent(app, WeixinShareShowActivity::class.java).putExtra(WeixinShareShowActivity.getProductIdKey(), 999999L)
        val share = Robolectric.buildActivity(WeixinShareShowActivity::class.java, intent).setup().get()
        // For an unknown id the page shows a toast, closes its loading dialog and still leaves on
        // back.
        waitFor { toastText() == "商品不存在" }
        assertFalse(share.mLoadingDialog.isShowing)
        share.onBackPressed()
        assertTrue(share.isFinishing)
    }
}
