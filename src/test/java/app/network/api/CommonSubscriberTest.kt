/*
 * Checks the toast that CommonSubscriber's error handling shows for four failures: a business
 * error, an unknown token, an unreachable server and an answer whose shape differs from the
 * expected type. Each test goes through errorOf, which sends a POST, waits for the error and then
 * runs the looper so the toast is shown.
 */
package app.network.api

import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.NetResponse
import com.dalnolix.testing.StubServerTest
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.StubServer

class CommonSubscriberTest : StubServerTest() {

    /** Sends [body] to [path] with a subscriber expecting [T]; returns the error it got. */
    private inline fun <reified T> errorOf(path: String, body: String): Throwable {
        var error: Throwable? = null
        val subscriber = object : CommonSubscriber<T>() {
            override fun onNext(t: NetResponse<T>) {}
            override fun onError(t: Throwable) {
                // The base handler runs before error is set, so its toast has already been
                // requested when the wait ends.
                super.onError(t)
                error = t
            }
        }
        // Passing T::class.java lets each test choose the type the answer must parse into.
        ApiManager.getInstance().sendHttpRequest(BaseApiManager.RequestMethod.POST, path, subscriber, body, T::class.java)
        waitFor { error != null }
        // Runs the looper's pending work so that a toast posted by the handler is shown before
        // toastText reads it.
        idle()
        return error!!
    }

    @Test
    fun businessErrorShowsItsMsg() {
        // An empty body with no url makes the server answer with a business error, and its message
        // becomes the toast.
        errorOf<Any>(ApiPaths.CommonPaths.checkPlatform, JsonObject().toString())
        assertEquals("链接不能为空", toastText())
    }

    @Test
    fun unknownTokenEndsInLoginExpired() {
        ApiManager.getInstance().token = "no-such-token"
        errorOf<Any>(ApiPaths.UserPaths.userBehaviorIndex, JsonObject().apply { addProperty("key", "quit") }.toString())
        assertEquals("登录过期", toastText())
    }

    @Test
    fun unreachableServerShowsTheGeneralMessage() {
        // A server that was started and then stopped leaves a base URL on which nothing listens,
        // so the request cannot connect.
        ApiManager.getInstance().baseUrl = StubServer.start().also { it.stop() }.baseUrl
        errorOf<Any>(ApiPaths.CommonPaths.checkPlatform, JsonObject().toString())
        assertEquals("嗷~小丁迷路啦\n稍后再试试吧！", toastText())
    }

    @Test
    fun answerOfAnotherShapeIsReportedWithItsPath() {
        // the adverts come as {"list": [...]}, not as a list
        errorOf<ArrayList<*>>(ApiPaths.indexGetAdvertisement, JsonObject().apply { addProperty("place", "home") }.toString())
        // The toast must start with the mismatch message and end with the request's path.
        val text = toastText()!!
        assertTrue(text, text.startsWith("服务器返回数据与预期不一致") && text.endsWith(ApiPaths.indexGetAdvertisement))
    }
}
