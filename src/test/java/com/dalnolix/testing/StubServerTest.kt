package com.dalnolix.testing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.network.api.ApiManager
import app.user.login.UserInfoStore
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.dalnolix.business.user.model.UserInfoItem
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.User
import java.time.Duration

/**
 * Base class of the app's tests: starts the backend stand-in (stubs/server) once, on a free port of
 * 127.0.0.1, sets the System property api.base to it before the application builds ApiManager,
 * and points an ApiManager built earlier at it before each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class StubServerTest {

    companion object {
        val server: StubServer by lazy {
            StubServer.start().also { System.setProperty("api.base", it.baseUrl) }
        }

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server
            // An exception in a background thread is printed, as the JVM does by default: without a
            // handler here, the crash reporter that DApplication starts (Bugly) ends the test JVM
            if (Thread.getDefaultUncaughtExceptionHandler() == null) {
                Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
            }
        }
    }

    val api: ApiManager get() = ApiManager.getInstance()

    @Before
    fun pointApiAtServer() {
        Utils.init(RuntimeEnvironment.getApplication())
        if (runCatching { ApiManager.instance }.isFailure) {
            ApiManager.init(ApiManager.CommonParam("dev", "1"))
        }
        api.baseUrl = server.baseUrl
        if (!UserInfoStore.isLoggedIn()) api.token = ""
        server.requests.clear()
    }

    /** utilcode keeps its SharedPreferences in a static map: no test sees what another stored. */
    @After
    fun clearStoredPreferences() {
        SPUtils.getInstance().clear(true)
    }

    /** A new user on the server, logged in on the app side too (UserInfoStore and ApiManager.token). */
    fun loginUser(nickname: String = "小丁", fields: Map<String, Any?> = emptyMap()): User {
        val user = server.createUser(nickname, fields)
        UserInfoStore.saveUserInfo(UserInfoItem.parseJson(user.info.toString()))
        api.token = user.token
        return user
    }

    /** Runs the main looper's due tasks. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The text of the latest toast (utilcode's ToastUtils shows it in its own view). */
    fun toastText(): String? {
        ShadowToast.getTextOfLatestToast()?.takeIf { it.isNotEmpty() }?.let { return it }
        fun find(v: View?): TextView? = when (v) {
            is TextView -> v
            is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        return find(ShadowToast.getLatestToast()?.view)?.text?.toString()
    }

    /** Whether any toast so far said [text] (utilcode's ToastUtils shows it in its own view). */
    fun toasted(text: String) = ShadowToast.showedToast(text) || shadowOf(RuntimeEnvironment.getApplication()).shownToasts
        .any { it.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() == text }

    /** Moves the main looper's clock on by [millis], running the tasks that come due. */
    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Runs the main looper, moving its clock on by [stepMillis] a round and waiting a little for the
     * server's answers, until [condition] holds; fails after [timeoutMillis] of real time.
     */
    fun waitFor(timeoutMillis: Long = 30000, stepMillis: Long = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        val looper = shadowOf(Looper.getMainLooper())
        while (true) {
            looper.idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("waitFor: condition not met in $timeoutMillis ms")
            looper.idleFor(Duration.ofMillis(stepMillis))
            if (condition()) return
            server.awaitAnswer(10)
        }
    }
}
