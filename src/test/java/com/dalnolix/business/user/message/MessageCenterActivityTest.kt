/*
 * Tests the message centre against the messages UserRoutes holds for the logged-in user. The page
 * is expected to load four messages. Tapping an unread one marks it read on the server and lowers
 * the user centre's badge. The receive switch posts message/setReceiveStatus and flips back when
 * the server refuses. The user centre fragment is shown first, so its badge is live while the
 * message page acts.
 */
package com.dalnolix.business.user.message

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalnolix.R
import com.dalnolix.business.main.fragment.FragmentHostActivity
import com.dalnolix.business.main.fragment.user.UserCenterFragment
import com.dalnolix.business.user.badge
import com.dalnolix.business.user.launch
import com.dalnolix.business.user.rows
import com.dalnolix.business.user.text
import com.dalnolix.testing.StubServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.UserRoutes
import java.util.concurrent.atomic.AtomicInteger

/** The message centre: the messages, marking one read, the unread badge, the receive switch. */
class MessageCenterActivityTest : StubServerTest() {

    /**
     * Looked up on each call, since rows() lays the list out again every time.
     */
    private fun MessageCenterActivity.list() = findViewById<RecyclerView>(R.id.activity_message_center_list)

    @Test
    fun listsTheMessagesAndReadingOneMovesTheUnreadBadge() {
        val user = loginUser()
        // the user centre's message button shows the unread count it is told
        val badge = FragmentHostActivity.show(UserCenterFragment()).badge()

        val page = launch(MessageCenterActivity::class.java).get()
        // Four is the stub server's seeded message count for this user.
        waitFor { page.mAdapter.itemCount == 4 }
        val messages = UserRoutes.messages(server, user)
        val rows = page.list().rows()
        // Rows are expected in the server's order, matched by title.
        assertEquals(messages.map { it.get("title").asString }, rows.map { it.text(R.id.item_message_center_title) })
        // The first message starts unread and the fourth read; a read row's dot is INVISIBLE, so
        // it keeps its space.
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.item_message_center_unread).visibility)
        assertEquals(View.INVISIBLE, rows[3].findViewById<View>(R.id.item_message_center_unread).visibility)

        rows[1].performClick()
        // Reading one message drops the badge to 2, so the seeded data holds three unread messages
        // before the tap.
        waitFor { badge.badgeNumber == 2 }
        // The server's record now has is_read 1, so the tap reached the server.
        assertEquals(1, messages[1].get("is_read").asInt)
        assertEquals(View.INVISIBLE, page.list().rows()[1].findViewById<View>(R.id.item_message_center_unread).visibility)

        // a read message sends nothing more
        val asked = server.requests.size
        page.list().rows()[3].performClick()
        idle()
        assertEquals(asked, server.requests.size)
    }

    @Test
    fun theSwitchTurnsTheMessagesOffAndBackWhenRefused() {
        val user = loginUser()
        val page = launch(MessageCenterActivity::class.java).get()
        val switch = page.findViewById<android.widget.CompoundButton>(R.id.activity_message_center_receive)
        waitFor { page.mAdapter.itemCount == 4 }
        // Receiving starts switched on.
        assertTrue(switch.isChecked)
        switch.performClick()
        waitFor { server.lastRequest("message/setReceiveStatus") != null }
        // Turning it off sends status 0 as the whole body.
        assertEquals("{\"status\":0}", server.lastRequest("message/setReceiveStatus")!!.body)
        // The server keeps the setting in per-user state, created at 1 when absent.
        waitFor { user.state("message_receive") { AtomicInteger(1) }.get() == 0 }
        // the server refuses (the user is gone): the switch goes back
        server.logout(user.token)
        switch.performClick()
        // The switch flips at once, before the server answers, and only goes back once the refusal
        // arrives.
        assertTrue(switch.isChecked)
        waitFor { !switch.isChecked }
    }

    @Test
    fun noMessagesShowsTheEmptyText() {
        val user = loginUser()
        // Clearing the server's list before launch makes the page load an empty response.
        UserRoutes.messages(server, user).clear()
        val page = launch(MessageCenterActivity::class.java).get()
        // With no messages, the placeholder view is shown with its empty text.
        waitFor { page.mPlaceViewHolder.itemView.visibility == View.VISIBLE }
        assertEquals("暂无消息", page.mPlaceViewHolder.mPlaceholderText.text.toString())
    }
}
