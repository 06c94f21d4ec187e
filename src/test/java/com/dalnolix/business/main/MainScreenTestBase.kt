package com.dalnolix.business.main

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.splash.SplashDialog
import com.blankj.utilcode.util.SPUtils
import com.dalnolix.R
import com.dalnolix.application.DApplication
import com.dalnolix.testing.StubServerTest
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Starting the app from its launcher activity in tests: the stored start flags, the splash, the bar. */
abstract class MainScreenTestBase : StubServerTest() {

    val app: DApplication get() = RuntimeEnvironment.getApplication() as DApplication

    @Before
    fun freshInstall() {
        // utilcode keeps one preference store for the whole run: start each test as a new install
        SPUtils.getInstance().clear()
        UserBindHelper.bound = false
    }

    /** The flags a later start finds: privacy agreed, the first-start picture shown, the video seen. */
    fun laterStart(videoSeen: Boolean = true) {
        SPUtils.getInstance().put("privateAgreementFlag", true)
        SPUtils.getInstance().put("NEW_USER_LOAD_SPLASH", false)
        SPUtils.getInstance().put("has_splash_video_show", videoSeen)
    }

    fun launch(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    /**
     * Only created (the splash is queued in onCreate), not yet shown: the tab screens' animations,
     * which move Robolectric's clock on each frame, do not run, so the splash's seconds can be counted.
     */
    fun create(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).create().get()

    fun splash(): SplashDialog? = ShadowDialog.getShownDialogs().filterIsInstance<SplashDialog>().lastOrNull()

    fun bottomItems(main: MainActivity): List<View> =
        main.findViewById<ViewGroup>(R.id.component_main_bottom_item_area).let { bar -> (0 until bar.childCount).map { bar.getChildAt(it) } }

    fun bottomTitles(main: MainActivity) = bottomItems(main).map { (it.findViewById<TextView>(R.id.component_main_menu_item_text)).text.toString() }

    /** A later start: launches, waits for the menu and taps the splash's skip button. */
    fun startPastSplash(intent: Intent? = null): ActivityController<MainActivity> {
        laterStart()
        val controller = launch(intent)
        waitFor { bottomItems(controller.get()).isNotEmpty() && server.lastRequest("common/launch") != null }
        splash()!!.findViewById<View>(R.id.activity_splash_button).performClick()
        idle()
        return controller
    }

    /** The fragments of the main screen that are not hidden. */
    fun shownScreens(main: MainActivity) = main.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden }

    fun texts(v: View?): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** The activities started since the last call. */
    fun allStarted(): List<Intent> = generateSequence { nextStarted() }.toList()
}
