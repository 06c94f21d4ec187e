/*
 * This test checks that EventReporter sends behaviour events only while a user is logged in. A
 * quit reported after clearing the user info must never reach the server. The menu and list events
 * reported after login must arrive under that user's token with their params.
 */
package app.client.business.stats

import app.user.login.UserInfoStore
import com.dalnolix.testing.StubServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.JumpRoutes

/** Behaviour statistics: sent for a logged-in user only. */
class EventReporterTest : StubServerTest() {

    @Test
    fun eventsGoToTheServerOnlyForALoggedInUser() {
        UserInfoStore.clearUserInfo()
        EventReporter.reportQuit()
        val user = loginUser()
        EventReporter.reportMenuClick(3, "首页")
        EventReporter.reportListClick(7, null, "女装")
        // The server stores the events for the token; the test waits until both are there.
        waitFor(15000) { JumpRoutes.events(server, user.token).size == 2 }
        val events = JumpRoutes.events(server, user.token)
        val menu = events.first { it["key"].asString == "menu" }
        val list = events.first { it["key"].asString == "list" }
        // The menu event must carry exactly its key and its id and name params.
        assertEquals("""{"key":"menu","params":{"id":3,"name":"首页"}}""", menu.toString())
        assertEquals(7, list["params"].asJsonObject["cate_id"].asInt)
        // A null pid is sent as JSON null, not dropped from params.
        assertTrue(list["params"].asJsonObject["pid"].isJsonNull)
        // the event sent while logged out never left the app
        assertEquals(2, server.requests.count { it.path.endsWith("user_behavior/index") })
    }
}
