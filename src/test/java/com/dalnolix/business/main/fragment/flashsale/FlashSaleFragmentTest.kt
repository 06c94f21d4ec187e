/*
 * Opens FlashSaleActivity under Robolectric against the stub server and checks its
 * FlashSaleFragment. The checks cover one tab per time slot from HomeRoutes.slots, the ongoing or
 * requested slot being selected, the page request carrying that slot's bounds, the rows it
 * renders, and which products open the detail page. open waits for the tabs, page waits for the
 * selected page's data, and row scrolls and waits for a holder. As a result, every assertion runs
 * after the asynchronous load it depends on.
 */
package com.dalnolix.business.main.fragment.flashsale

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dalnolix.R
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity
import com.dalnolix.business.discount.function.FlashSaleActivity
import com.dalnolix.testing.StubServerTest
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.HomeRoutes

class FlashSaleFragmentTest : StubServerTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Seconds since the epoch, the unit compared with the slots' status, start and
     * start_time_stamp here; it is read afresh on every access.
     */
    private val now get() = System.currentTimeMillis() / 1000

    private fun open(id: Long? = null): FlashSaleFragment {
        val intent = Intent(app, FlashSaleActivity::class.java).putExtra("id", id)
        val activity = Robolectric.buildActivity(FlashSaleActivity::class.java, intent).setup().get()
        // first throws if the activity has not added a FlashSaleFragment by the end of setup.
        val fragment = activity.supportFragmentManager.fragments.first { it is FlashSaleFragment } as FlashSaleFragment
        waitFor { fragment.tabLayout.tabCount > 0 }
        return fragment
    }

    private fun FlashSaleFragment.page(): FlashSalePageFragment {
        // The page is the adapter's item at the current pager position, so the tab open selected
        // decides which slot's list is read.
        val page = adapter.getItem(viewPager.currentItem) as FlashSalePageFragment
        waitFor { page.mDataAdapter.data.isNotEmpty() }
        return page
    }

    private fun FlashSalePageFragment.row(position: Int): View {
        mDataRecyclerView.scrollToPosition(position)
        waitFor { mDataRecyclerView.findViewHolderForAdapterPosition(position) != null }
        return mDataRecyclerView.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun oneTabPerSlotAndTheOngoingSlotListsItsProducts() {
        val sale = open()
        val slots = HomeRoutes.slots(server)
        assertEquals(slots.size, sale.tabLayout.tabCount)
        // This is the tab index of the first slot whose status at now is 1; the pager must start
        // on it, and its tab text ends with the ongoing label.
        val ongoing = slots.indexOfFirst { it.status(now) == 1 }
        assertEquals(ongoing, sale.viewPager.currentItem)
        assertEquals("${slots[ongoing].title}\n抢购中", sale.tabLayout.getTabAt(ongoing)!!.text.toString())
        // The last slot is expected to be upcoming in the stub's data, so its tab carries the
        // upcoming label.
        assertEquals("${slots.last().title}\n即将开抢", sale.tabLayout.getTabAt(slots.size - 1)!!.text.toString())

        val page = sale.page()
        // The last flash_sale_lists request is the one the selected page sent, so its start_time
        // and end_time must equal that slot's start and end.
        val sent = JsonParser.parseString(server.lastRequest("youhui/flash_sale_lists")!!.body).asJsonObject
        assertEquals(slots[ongoing].start, sent.get("start_time").asLong)
        assertEquals(slots[ongoing].end, sent.get("end_time").asLong)
        val row = page.row(0)
        assertTrue(row.findViewById<TextView>(R.id.item_product_flash_sale_sale_number).text.startsWith("限量："))
        assertTrue(row.findViewById<TextView>(R.id.item_flash_coupon_process_desc).text.startsWith("已抢:"))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.item_flash_coupon_process_line_area).visibility)
    }

    @Test
    fun aSlotIdOpensThatSlotAndAnUpcomingSlotCountsDownThenReloadsAtZero() {
        val slots = HomeRoutes.slots(server)
        val upcoming = slots.indexOfFirst { it.status(now) == 2 }
        // A first open is used only to learn the menu id of the upcoming tab; the second open
        // passes that id as the "id" extra.
        val menuId = open().tabList[upcoming].id
        val sale = open(menuId)
        assertEquals(upcoming, sale.viewPager.currentItem)
        waitFor { sale.descText.text.startsWith(app.getString(R.string.ready_to_start)) }
        // the page of an upcoming slot shows what is saved and when it starts
        val row = sale.page().row(0)
        assertTrue(row.findViewById<TextView>(R.id.item_flash_coupon_process_desc).text
            .endsWith("| ${slots[upcoming].title}准时开抢"))

        // at zero the slots are asked for again
        sale.tabList[upcoming].start_time_stamp = now + 1
        server.requests.clear()
        waitFor(timeoutMillis = 8000) { server.lastRequest("common/time_menu") != null }
    }

    @Test
    fun aProductOpensItsDetailAtTheSlotStartOnlyForTaobaoAndTmall() {
        loginUser()
        val sale = open()
        val page = sale.page()
        val items = page.mDataAdapter.data
        // Rows with user_type 1 or 2 must open the detail and rows with 3 or 4 must not, so the
        // stub's first page has to hold both kinds.
        val taobao = items.indexOfFirst { it.user_type == 1 || it.user_type == 2 }
        page.row(taobao).performClick()
        val detail = shadowOf(app).nextStartedActivity
        assertEquals(DiscountProductDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(items[taobao].id, detail.getLongExtra("product_id", 0))
        // start_time is the selected slot's start_time_stamp, read back as a Serializable extra.
        assertEquals(sale.tabList[sale.viewPager.currentItem].start_time_stamp, detail.getSerializableExtra("start_time"))

        val other = items.indexOfFirst { it.user_type == 3 || it.user_type == 4 }
        page.row(other).performClick()
        // nextStartedActivity pops each intent, so after the detail intent was taken a null here
        // means the second click started nothing.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
