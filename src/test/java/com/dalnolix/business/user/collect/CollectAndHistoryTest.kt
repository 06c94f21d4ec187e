/*
 * Drives the collect and browse-history pages against the stub server. Collect data is seeded
 * straight into the server's per-user store, while history data is created by posting to
 * youhui/show. The open helper then launches the page and waits for its list fragment to fill. The
 * helper edit taps the toolbar's right text: the first tap shows check boxes, and the second
 * deletes the checked rows. Each test then compares the adapter data, the request body the server
 * recorded and what the server still holds.
 */
package com.dalnolix.business.user.collect

import android.view.View
import android.widget.CheckBox
import com.cy.cy_tools.ui.activity.BaseTopBarActivity
import com.dalnolix.R
import com.dalnolix.business.user.history.HistoryActivity
import com.dalnolix.business.user.launch
import com.dalnolix.business.user.rows
import com.dalnolix.business.user.text
import com.dalnolix.testing.StubServerTest
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import stubserver.DetailRoutes
import stubserver.User
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date

/** The collect and browse-history lists: day headers, edit and delete, the product dialog. */
class CollectAndHistoryTest : StubServerTest() {

    /**
     * Seconds in one day, matching the seconds-based createtime values that collect writes.
     */
    private val day = 86400L
    /**
     * A getter, so every read takes the clock again, in whole seconds since the epoch.
     */
    private val now get() = System.currentTimeMillis() / 1000

    /** A product the user collected [secondsAgo] ago (as center/collect/add keeps it). */
    private fun collect(user: User, id: Long, secondsAgo: Long) = DetailRoutes.collects(user).add(JsonObject().apply {
        // The stored collect carries info_type "1", the value the delete request is later checked
        // to send for this page.
        addProperty("info_type", "1")
        addProperty("browse_id", id)
        // An epoch second in the past: secondsAgo 60 stores now - 60, which the page places under
        // that day's header.
        addProperty("createtime", now - secondsAgo)
    })

    /**
     * Launches the page, takes its first fragment as the list and waits until it is bound with
     * rows, so callers seed at least one record first.
     */
    private fun <A : BaseTopBarActivity> open(cls: Class<A>): Pair<A, BaseCollectAndHistoryFragment> {
        val page = launch(cls).get()
        val list = page.supportFragmentManager.fragments.first() as BaseCollectAndHistoryFragment
        waitFor { list.isBind && list.mAdapter.data.isNotEmpty() }
        return page to list
    }

    /**
     * Each tap moves the page's edit mode on: the first shows check boxes and renames the button,
     * and the next deletes what is checked. idle lets the main looper run the resulting work.
     */
    private fun BaseTopBarActivity.edit() {
        mToolbarComponent.mRightText.performClick()
        idle()
    }

    /**
     * The month-and-day header text the page is expected to show, formatted in the JVM's default
     * time zone.
     */
    private fun date(seconds: Long) = SimpleDateFormat("MM月dd日").format(Date(seconds * 1000))

    @Test
    fun collectsShowByDayAndTheSelectedAreDeleted() {
        val user = loginUser()
        // 1003 and 1005 are one second apart, so they share today's header, while 1007, two days
        // back, gets a header of its own.
        collect(user, 1003, 60)
        collect(user, 1005, 61)
        collect(user, 1007, 2 * day)
        val (page, list) = open(CollectActivity::class.java)
        assertEquals("我的收藏", page.mToolbarComponent.mTitle.text.toString())
        assertEquals(listOf(1003L, 1005L, 1007L), list.mAdapter.data.map { it.id })
        var rows = list.mDataRecyclerView.rows()
        assertEquals(date(now - 60), rows[0].text(R.id.recyclerview_product_simple_style_date))
        // The second row shares the first row's day, so its header area is hidden instead of
        // repeating the date.
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.recyclerview_product_simple_style_date_area).visibility)
        assertEquals(date(now - 2 * day), rows[2].text(R.id.recyclerview_product_simple_style_date))
        assertTrue(rows[0].text(R.id.recyclerview_product_simple_style_name).contains("收腰连衣裙"))

        page.edit()
        assertEquals("删除", page.mToolbarComponent.mRightText.text.toString())
        rows = list.mDataRecyclerView.rows()
        val boxes = rows.map { it.findViewById<CheckBox>(R.id.recyclerview_product_simple_style_check_box) }
        assertTrue(boxes.all { it.visibility == View.VISIBLE })
        // Checks rows 0 and 2 (1003 and 1007), leaving 1005.
        boxes[0].performClick()
        boxes[2].performClick()
        // The second tap sends center/collect/delete for the checked ids; the request and the list
        // refresh are asynchronous, hence the wait.
        page.edit()
        waitFor { list.mAdapter.data.map { it.id } == listOf(1005L) }
        val body = JsonParser.parseString(server.lastRequest("center/collect/delete")!!.body).asJsonObject
        // delete_id is a JSON array of the checked ids in row order, and info_type is sent as a
        // number though the stored collect holds a string.
        assertEquals("[1003,1007]", body.get("delete_id").toString())
        assertEquals(1, body.get("info_type").asInt)
        assertEquals("编辑", page.mToolbarComponent.mRightText.text.toString())
        // The server's store is checked too, so the delete must have reached the server, not only
        // the adapter.
        assertEquals(listOf(1005L), DetailRoutes.collects(user).map { it.get("browse_id").asLong })
    }

    @Test
    fun deletingWithNothingSelectedSendsNothing() {
        val user = loginUser()
        collect(user, 1003, 60)
        val (page, list) = open(CollectActivity::class.java)
        // Entering and leaving edit mode with nothing checked must make no request and give the
        // button its normal text back.
        page.edit()
        page.edit()
        // An extra idle gives any stray request time to be recorded before asserting that none
        // was.
        idle()
        assertNull(server.lastRequest("center/collect/delete"))
        assertEquals("编辑", page.mToolbarComponent.mRightText.text.toString())
        assertEquals(1, list.mAdapter.data.size)
    }

    @Test
    fun aRowOpensTheProductDialog() {
        val user = loginUser()
        collect(user, 1003, 60)
        val (_, list) = open(CollectActivity::class.java)
        // A row tap shows a dialog rather than starting an activity, and showing it asks the
        // server for mall/get_mall_tips.
        list.mDataRecyclerView.rows()[0].performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(server.lastRequest("mall/get_mall_tips") != null)
    }

    /** The detail screen asks youhui/show for a product, which the server records as viewed. */
    private fun view(user: User, id: Long) {
        // Posts directly to the stub server with the user's token, outside the app, so the browse
        // record exists before the history page loads.
        val c = URL(server.baseUrl + "youhui/show?token=" + user.token).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write("{\"id\":$id}".toByteArray()) }
        assertEquals(200, c.responseCode)
    }

    @Test
    fun historyListsTheViewedProductsAndDeletesTheSelected() {
        val user = loginUser()
        // 1010 is viewed twice but is expected once in the list, with 1020 after it.
        view(user, 1010)
        view(user, 1020)
        view(user, 1010)
        val (page, list) = open(HistoryActivity::class.java)
        assertEquals("浏览记录", page.mToolbarComponent.mTitle.text.toString())
        assertEquals(listOf(1010L, 1020L), list.mAdapter.data.map { it.id })
        page.edit()
        // Checks only the second row, 1020, so it alone is sent for deletion.
        list.mDataRecyclerView.rows()[1].findViewById<CheckBox>(R.id.recyclerview_product_simple_style_check_box).performClick()
        page.edit()
        waitFor { list.mAdapter.data.map { it.id } == listOf(1010L) }
        assertEquals("[1020]", JsonParser.parseString(server.lastRequest("center/browse/delete")!!.body).asJsonObject.get("delete_id").toString())
    }
}
