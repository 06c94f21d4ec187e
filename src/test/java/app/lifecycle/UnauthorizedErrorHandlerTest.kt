/*
 * Checks that a request refused with 401 logs the user out and closes the screen opened above
 * MainActivity, while MainActivity stays open. The stored token is made invalid on the stub
 * server, and then a report request draws the refusal.
 */
package app.lifecycle

import app.client.business.stats.EventReporter
import app.jump.HostActivity
import app.user.login.UserInfoStore
import com.dalnolix.business.main.MainActivity
import com.dalnolix.testing.StubServerTest
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** A 401 answer: the stored user is dropped and the screens above MainActivity close. */
class UnauthorizedErrorHandlerTest : StubServerTest() {

    @Test
    fun aRefusedTokenLogsOutAndReturnsToMain() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val user = loginUser()
        // Makes the token unknown to the stub server, so the next request that carries it is
        // answered with 401.
        server.logout(user.token)
        EventReporter.reportQuit()
        // Waits up to 15000 ms, since the screen can close only after the refused request comes
        // back.
        waitFor(15000) { screen.isFinishing }
        assertFalse(UserInfoStore.isLoggedIn())
        assertFalse(main.isFinishing)
        assertTrue(server.lastRequest("user_behavior/index")!!.status == 401)
    }
}
