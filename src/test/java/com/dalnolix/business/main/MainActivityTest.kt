/*
 * Drives the main screen from its launcher entry against the stub server, using the base class's
 * startPastSplash to get past the splash. The tests cover the start-up objects the application
 * sets up, the bottom bar built from the menu request, switching and re-tapping tabs, links with a
 * type, the cached menu, and the post-splash chain of channel feature, ads, push data and update
 * check. They also cover the floating ad, the logged-in extras and the double back press. Many
 * steps move Robolectric's clock with idle or idleFor, so the order of waits and clock moves
 * matters: timed events fire only once the clock has passed their delay.
 */
package com.dalnolix.business.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.lifecycle.UnauthorizedErrorHandler
import app.network.api.ApiPaths
import app.user.login.UserInfoStore
import app.update.UpdateDialog
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.blankj.utilcode.util.ScreenUtils
import com.cy.cy_tools.network.BaseApiDBManager
import com.dalnolix.R
import com.dalnolix.application.DApplication
import com.dalnolix.business.main.fragment.MallCenterFragment
import com.dalnolix.business.main.fragment.SpecialSaleOffFragment
import com.dalnolix.business.main.fragment.discount.MainViewPagerFragment
import com.dalnolix.business.main.fragment.flashsale.FlashSaleFragment
import com.dalnolix.business.main.fragment.flashsale.FlashSalePageFragment
import com.dalnolix.business.main.fragment.user.UserCenterFragment
import com.dalnolix.business.user.login.LoginActivity
import com.dalnolix.business.webview.WebViewActivity
import com.dalnolix.business.webview.WebViewFragment
import com.tencent.bugly.beta.Beta
import com.xiaomi.mipush.sdk.MiPushClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class MainActivityTest : MainScreenTestBase() {

    @Test
    fun theLauncherStartsEveryPartAndOpensTheMainScreen() {
        // The package manager resolves the launcher intent from the manifest, so this also checks
        // that MainActivity is the declared launcher entry.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launcher.component!!.className)
        // DApplication's start-up: channel (none in the package), API, crash reporter, push, WeChat
        assertSame(app, DApplication.instance)
        // With no channel in the package, the application's channel name is the fallback asserted
        // here.
        assertEquals("dev", app.channelName)
        assertTrue(api.httpBusinessErrorListener is UnauthorizedErrorHandler)
        assertEquals(R.layout.activity_beat_info, Beta.upgradeDialogLayoutId)
        assertEquals("YOUR_XIAOMI_APP_ID", MiPushClient.getRegisteredAppId())
        assertNotNull(app.wxApi)

        // The bar is read only after the splash is skipped. Its six titles come from the stub
        // menu, in the order given.
        val main = startPastSplash(launcher).get()
        assertEquals(listOf("首页", "限时抢购", "9.9包邮", "商城返利", "帮助", "我的"), bottomTitles(main))
        // single fails if more than one fragment is visible, so this also checks that no other
        // tab's screen is shown.
        assertTrue(shownScreens(main).single() is MainViewPagerFragment)
    }

    @Test
    fun eachTabShowsItsScreenASecondTapRefreshesAndTypeSwitchesTab() {
        val controller = startPastSplash()
        val main = controller.get()
        // The indexes follow the bar's order: the i-th bottom item must show the i-th class in
        // this list.
        val screens = listOf(MainViewPagerFragment::class, FlashSaleFragment::class, SpecialSaleOffFragment::class,
            MallCenterFragment::class, WebViewFragment::class, UserCenterFragment::class)
        bottomItems(main).forEachIndexed { i, item ->
            item.performClick()
            // idle runs the posted fragment transaction, so the switch is visible before the
            // check.
            idle()
            assertEquals(screens[i], shownScreens(main).single()::class)
        }

        bottomItems(main)[1].performClick()
        val sale = main.supportFragmentManager.fragments.filterIsInstance<FlashSaleFragment>().single()
        // The condition requires both the sale's tabs and the current page's list to be filled.
        // That way the second tap below lands on a loaded screen and not on the first load.
        waitFor { sale.tabLayout.tabCount > 0 && (sale.adapter.getItem(sale.viewPager.currentItem) as FlashSalePageFragment).mDataAdapter.data.isNotEmpty() }
        // Clearing the recorded requests means the next lastRequest check sees only what the
        // second tap caused.
        server.requests.clear()
        bottomItems(main)[1].performClick() // tapped again at once: the flash sale reloads its list
        waitFor { server.lastRequest("youhui/flash_sale_lists") != null }

        // a link with ?type= reaches the running screen and switches the tab
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("demoapp://main?type=mall_center")))
        // newIntent delivers the link to the running activity instead of creating a new one; idle
        // lets it process the switch.
        idle()
        assertTrue(shownScreens(main).single() is MallCenterFragment)
    }

    @Test
    fun aCachedMenuShowsAtOnceAndTheRequestRefreshesIt() {
        startPastSplash()
        // The menu answer is stored in the API cache database asynchronously. Polling the cache
        // for the menu path ensures it is written before the second launch reads it.
        waitFor { BaseApiDBManager.getInstance().queryMessageRaw(ApiPaths.CommonPaths.mainMenu, 60000L) != null }
        server.requests.clear()
        // launch, not startPastSplash: the second activity is set up without waiting for any
        // answer, so whatever its bar shows at once came from the cache.
        val next = launch().get()
        // before any answer: the bar comes from the cache, and no loading dialog covers it
        assertEquals(6, bottomItems(next).size)
        // runCatching treats any exception from reading the loading dialog, such as a field not
        // yet set, as not showing.
        assertFalse(runCatching { next.mLoadingDialog.isShowing }.getOrDefault(false))
        waitFor { server.lastRequest("common/main_menu") != null }
    }

    @Test
    fun aCachedMenuWithoutDataStillAsksForTheMenuAndARecreatedScreenKeepsItsTab() {
        val db = BaseApiDBManager.getInstance()
        val menu = ApiPaths.CommonPaths.mainMenu
        // The cached entry has a success code but null data. It is stored under the signature of
        // the menu path with an empty parameter string, so the activity finds it but must still
        // fetch the menu.
        db.insertMessage(db.generateSignature(menu, ""), menu, """{"code":1,"msg":"","data":null}""")
        val controller = startPastSplash()
        // Item 3 is the mall tab, in the bar order checked in the tab test.
        bottomItems(controller.get())[3].performClick()
        idle()
        // recreate destroys and rebuilds the activity as a configuration change would. The rebuilt
        // bar must still mark item 3 as selected, which shows in the title's primary colour.
        val title = bottomItems(controller.recreate().get())[3].findViewById<TextView>(R.id.component_main_menu_item_text)
        assertEquals(app.getColor(com.cy.cy_tools.R.color.colorPrimary), title.currentTextColor)
    }

    @Test
    fun afterTheSplashTheChannelFeatureTheAutoJumpAdThePushDataAndTheUpdateCheckRun() {
        // Setting a channel before the start makes the channel feature request carry it in its
        // body.
        app.channelName = "huawei"
        val push = Intent(app, MainActivity::class.java)
            .putExtra("push_data", """{"type":"webview","value":"https://api.shop.example/index/fanli/help/lists"}""")
        startPastSplash(push)
        waitFor { server.lastRequest("common/channel_feature") != null }
        assertEquals("""{"feature":"huawei"}""", server.lastRequest("common/channel_feature")!!.body)
        // allStarted drains the started intents, so each poll's results are added to this list
        // instead of being lost between polls.
        val opened = mutableListOf<String?>()
        waitFor {
            // A link is matched by its data string and a web page by its url extra, whichever the
            // intent carries.
            opened += allStarted().map { it.dataString ?: it.getStringExtra("url") }
            opened.containsAll(listOf("dalnolix://flash_sale", "https://api.shop.example/index/fanli/help/lists"))
        }

        // the auto-jump ad, a web page, follows after its 3 seconds
        val ad = "https://api.shop.example/index/fanli/help/course?type=newbie"
        // This is checked before the clock moves: the ad must not have opened yet.
        assertFalse(ad in opened + allStarted().map { it.getStringExtra("url") })
        // idleFor advances the Robolectric clock. These 3000 ms plus the 7000 below make up the 10
        // seconds the update check waits for.
        idleFor(3000)
        waitFor { allStarted().any { it.getStringExtra("url") == ad } }
        // the update check 10 seconds after the splash
        idleFor(7000)
        waitFor { ShadowDialog.getShownDialogs().any { it is UpdateDialog } }

        // the channel feature comes once: the next start does not ask again
        server.requests.clear()
        // A second start in the same test finds the state left by the first, so no new feature
        // request should be recorded after a second of clock.
        startPastSplash()
        idleFor(1000)
        assertEquals(null, server.lastRequest("common/channel_feature"))
    }

    @Test
    fun theHomePopUpAdsComeOneAfterAnother() {
        startPastSplash()
        // The stub serves two pop-up ads. The wait counts shown FullAdDialogs, so both must have
        // been shown.
        waitFor { ShadowDialog.getShownDialogs().filterIsInstance<FullAdDialog>().size == 2 }
        val ads = ShadowDialog.getShownDialogs().filterIsInstance<FullAdDialog>()
        // The ids are listed in the order the dialogs were shown, which checks the sequence and
        // not just the set.
        assertEquals(listOf(101L, 102L), ads.map { it.adFlowItem.id })
    }

    @Test
    fun theFloatAdIsPlacedByItsFractionsAndATapFollowsIt() {
        loginUser()
        val main = startPastSplash().get()
        val area = main.findViewById<FrameLayout>(R.id.activity_main_float_area)
        waitFor { area.childCount == 1 }
        val params = area.getChildAt(0).layoutParams as FrameLayout.LayoutParams
        // Size and position are fractions of the screen width, truncated to Int. For example, a
        // 320-pixel-wide screen gives a width of 48 and a left margin of 256.
        assertEquals((ScreenUtils.getScreenWidth() * 0.15f).toInt(), params.width)
        assertEquals((ScreenUtils.getScreenWidth() * 0.8f).toInt(), params.leftMargin)
        // Drains the intents started so far, so that nextStarted below returns the one caused by
        // the tap.
        allStarted()
        area.getChildAt(0).performClick()
        val web = nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://api.shop.example/index/fanli/my/red_packet", web.getStringExtra("url"))
    }

    @Test
    fun loggedInTheUnreadCountUserInfoAndBindBannerComeAndTheLoginBroadcastReloads() {
        val user = loginUser()
        val controller = startPastSplash()
        val main = controller.get()
        // the bind-Taobao banner while the user has not authorised Taobao
        val banner = main.findViewById<View>(R.id.activity_main_bind_taobao)
        // The banner appears asynchronously after start, so the test waits for it instead of
        // checking at once.
        waitFor { banner.visibility == View.VISIBLE }
        banner.performClick()
        assertEquals(View.GONE, banner.visibility)
        // lastUrl is the address handed to the trade SDK by the tap; it must carry the logged-in
        // user's token.
        assertTrue(AlibcTrade.lastUrl!!.contains("/index/fanli/tb/auth?token=${user.token}"))
        controller.pause().resume() // not authorised yet: it comes again, until closed
        waitFor { banner.visibility == View.VISIBLE }
        // Closing, unlike tapping, keeps the banner hidden across the next resume, as the
        // following checks confirm.
        main.findViewById<View>(R.id.activity_user_bind_status_close).performClick()
        assertEquals(View.GONE, banner.visibility)
        controller.pause().resume()
        // Half a second of clock gives a resume-time check the time to show the banner again, so
        // the GONE check means something.
        idleFor(500)
        assertEquals(View.GONE, banner.visibility)

        // back on the home tab: the unread count is broadcast, the user info stored
        var count = -1
        // The receiver records the count extra. Because -1 means nothing was received, the wait
        // accepts any broadcast count, including zero.
        main.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                count = intent.getIntExtra("message_count", -1)
            }
        }, IntentFilter("message_unread_changed"))
        // Changing the stub's user info lets the wait tell a fresh user-info load apart from the
        // one made at start.
        user.info.addProperty("nickname", "小丁二号")
        // A full stop, restart and resume runs the lifecycle path that reloads the unread count
        // and the user info.
        controller.pause().stop().restart().resume()
        waitFor { count >= 0 && UserInfoStore.userInfo.nickname == "小丁二号" }

        // a login elsewhere reloads the menu and the float ad
        server.requests.clear()
        // The login action is broadcast as another screen would send it; the main screen must then
        // request both the menu and the advertisement again.
        main.sendBroadcast(Intent(LoginActivity.loginAction))
        waitFor { server.lastRequest("common/main_menu") != null && server.lastRequest("index/get_advertisement") != null }
    }

    @Test
    fun backOnceToastsAndTwiceWithinThreeSecondsLeaves() {
        val main = startPastSplash().get()
        // The first press only toasts. The second press, sent at once and so well within three
        // seconds, finishes the activity.
        main.onBackPressed()
        assertEquals("再按一次退出程序", toastText())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
