/*
 * Drives the new-guest activity against the stub server and checks its category tabs, list
 * requests, filter sorting, empty state, tutorial dialog, search entries and bottom button. Each
 * test calls open, which returns once the view pager has an adapter, and then takes list fragments
 * from that adapter with page. loaded waits until the last new_user_zero request carries the
 * expected filter and rows have arrived. Expected values come from the stub data: guest is the
 * new_guest object under search, and products holds every stub product keyed by id so each row can
 * be checked field by field. The last test removes the red-envelope setting and puts it back in
 * finally.
 */
package com.dalnolix.business.new_guest

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import app.order.ui.RedEnvelopeDialog
import com.cy.cy_tools.network.HttpRecyclerListBusiness
import com.dalnolix.R
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity
import com.dalnolix.business.main.fragment.discount.page.launch
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.new_guest.NewGuestBusinessActivity.NewGuestDiscountListFragment
import com.dalnolix.business.search.measureAndScrollTo
import com.dalnolix.testing.StubServerTest
import com.google.gson.JsonParser
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.double
import stubserver.long
import stubserver.objects
import stubserver.str

class NewGuestBusinessActivityTest : StubServerTest() {

    /**
     * Read lazily on first use in a test; it holds the tab list under son and the max_price cap
     * checked against the rows below.
     */
    private val guest by lazy { server.data.obj("search").getAsJsonObject("new_guest") }
    /**
     * If two stub products shared an id, associateBy would keep the last one. getValue throws for
     * an id the stub data lacks, so a row with an unknown product fails the test.
     */
    private val products by lazy { server.data.array("products").objects().associateBy { it.long("id") } }

    /**
     * Returns only after the pager has an adapter, because page() casts that adapter and would
     * throw on null.
     */
    private fun open(): NewGuestBusinessActivity =
        launch<NewGuestBusinessActivity>().also { a -> waitFor { a.viewPager.adapter != null } }

    /**
     * Both casts throw if the adapter or the fragment at that position has another type, so a
     * layout change surfaces here.
     */
    private fun page(a: NewGuestBusinessActivity, position: Int) =
        (a.viewPager.adapter as NewGuestBusinessActivity.NewGuestPageFragmentAdapter).getItem(position) as NewGuestDiscountListFragment
    /**
     * Ids in adapter data order; the !! makes a row without an id fail here instead of in a later
     * lookup.
     */
    private fun ids(f: NewGuestDiscountListFragment) = f.mDataAdapter.data.map { it.id!! }
    /**
     * The !! throws if no list request has been made yet, so callers check for one first, as
     * loaded does.
     */
    private fun lastRequest() = JsonParser.parseString(server.lastRequest("youhui/new_user_zero")!!.body).asJsonObject
    /**
     * The null check runs first so lastRequest() is never reached before any list request. A page
     * counts as loaded only when the last request used the given filter, the list business is back
     * to Normal, and at least one row is present. For example, after the price click it waits for
     * filter_type "high".
     */
    private fun loaded(f: NewGuestDiscountListFragment, filter: String) = server.lastRequest("youhui/new_user_zero") != null &&
        lastRequest().get("filter_type").asString == filter && f.mHttpRecyclerListBusiness.status == HttpRecyclerListBusiness.Status.Normal && ids(f).isNotEmpty()

    @Test
    fun tabsListAndTheFiltersReorder() {
        loginUser()
        val a = open()
        // Tabs come from son in server order, and the tab texts must match that order exactly.
        val tabs = guest.getAsJsonArray("son").objects()
        assertEquals(tabs.map { it.str("name") }, (0 until a.tabLayout.tabCount).map { a.tabLayout.getTabAt(it)!!.text.toString() })
        val f = page(a, 0)
        // The first load uses the "new" filter and the first tab's id as cate_id.
        waitFor { loaded(f, "new") }
        assertEquals(tabs[0].long("id"), lastRequest().get("cate_id").asLong)
        // update_time values in row order must equal their own descending sort, so the default
        // list is newest first.
        val updates = ids(f).map { products.getValue(it).long("update_time") }
        assertEquals(updates.sortedDescending(), updates)
        // Every row's zk_commission_price must be at or below the new_guest max_price, so the list
        // is capped by that value.
        assertTrue(ids(f).all { products.getValue(it).double("zk_commission_price") <= guest.double("max_price") })

        // The header row's view is wrapped in its holder only to reach the price, title and
        // subtitle views.
        val header = NewGuestDiscountListFragment.HeaderViewHolder(f.headerView)
        fun prices() = ids(f).map { products.getValue(it).double("zk_final_price") }
        // The price header asks for "high", which gives prices in descending order. It also turns
        // white_97, while the title falls back to white_63.
        header.priceView.performClick()
        waitFor { loaded(f, "high") }
        assertEquals(prices().sortedDescending(), prices())
        assertEquals(ContextCompat.getColor(a, R.color.white_97), header.priceView.currentTextColor)
        assertEquals(ContextCompat.getColor(a, R.color.white_63), header.titleView.currentTextColor)
        // The subtitle asks for "low", which gives ascending prices.
        header.subtitleView.performClick()
        waitFor { loaded(f, "low") }
        assertEquals(prices().sorted(), prices())

        // a product opens its detail (the filter header is row 0)
        f.mDataRecyclerView.measureAndScrollTo(1)
        f.mDataRecyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(DiscountProductDetailActivity::class.java.name, detail.component!!.className)
        // Adapter position 1 is data index 0, so the detail must carry the first row's id.
        assertEquals(ids(f)[0], detail.getLongExtra("product_id", 0))
        // the same cell bound again to an item without an id shows and opens nothing
        val holder = f.mDataRecyclerView.findViewHolderForAdapterPosition(1) as ProductNewGuestViewHolder
        holder.bind(ProductDiscountItem())
        holder.itemView.performClick()
        // INVISIBLE rather than GONE keeps the cell's space, and a null next activity shows the
        // click started nothing.
        assertEquals(View.INVISIBLE, holder.itemView.visibility)
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun categoryWithoutProductsSaysSo() {
        val a = open()
        // The stub data gives this category no products. If no tab had the name, indexOfFirst
        // would return -1.
        val empty = guest.getAsJsonArray("son").objects().indexOfFirst { it.str("name") == "数码" }
        a.viewPager.currentItem = empty
        val f = page(a, empty)
        // The wait also requires text, so the assertions do not read the placeholder before its
        // text is set.
        waitFor { f.mPlaceViewHolder.itemView.visibility == View.VISIBLE && f.mPlaceViewHolder.mPlaceholderText.text.isNotEmpty() }
        assertEquals("当前页面没有内容哦~", f.mPlaceViewHolder.mPlaceholderText.text.toString())
        assertEquals(Color.parseColor("#F3E2A4"), f.mPlaceViewHolder.mPlaceholderText.currentTextColor)
    }

    @Test
    fun tutorialSearchAndBottomButtons() {
        val a = open()
        // The settings response feeds the tutorial dialog's URL, so the click waits for it and for
        // the main looper to settle.
        waitFor { server.lastRequest("common/setting") != null }
        idle()
        a.tutorialButton.performClick()
        idle()
        assertTrue(ShadowDialog.getLatestDialog() is RedEnvelopeDialog)
        // The dialog's URL must be exactly the red_envelopes value from the stub settings.
        assertEquals(server.data.obj("search").getAsJsonObject("setting").str("red_envelopes"),
            (ShadowDialog.getLatestDialog() as RedEnvelopeDialog).redEnvelopeUrl)
        // Dismissed so it does not stay in front of the clicks that follow.
        ShadowDialog.getLatestDialog().dismiss()

        // the search field and the bottom entry open search
        a.findViewById<View>(R.id.view_search_edit).performClick()
        // Both entries open search with empty word, user_type and tpwd.
        assertEquals("exampleapp://search?word=&user_type=&tpwd=", shadowOf(a).nextStartedActivity.dataString)
        val bottom = a.findViewById<View>(R.id.activity_new_guest_bottom_button)
        bottom.performClick()
        assertEquals("exampleapp://search?word=&user_type=&tpwd=", shadowOf(a).nextStartedActivity.dataString)
        // closing the bottom entry hides it and its close button
        val close = a.findViewById<View>(R.id.activity_new_guest_bottom_close_button)
        // One click on close hides both the entry and the close button itself.
        close.performClick()
        assertEquals(View.GONE, bottom.visibility)
        assertEquals(View.GONE, close.visibility)
    }

    @Test
    fun settingsWithoutTheRedEnvelopeLeaveTheTutorialButtonAlone() {
        val setting = server.data.obj("search").getAsJsonObject("setting")
        // remove returns the removed element, which is kept here so finally can restore it.
        val page = setting.remove("red_envelopes")
        val errors = mutableListOf<Throwable>()
        // Errors that reach RxJava's global handler are collected here instead of going to the
        // default handler, so the test can assert there were none.
        RxJavaPlugins.setErrorHandler { errors += it }
        try {
            open()
            // Also waits for OkHttp's dispatcher to have no running calls, so no response is still
            // in flight when errors are checked.
            waitFor { server.lastRequest("common/setting") != null && api.client.dispatcher().runningCallsCount() == 0 }
            idle()
            // Any error collected while the settings lacked red_envelopes fails the test.
            assertEquals(listOf<Throwable>(), errors)
        } finally {
            // Restored in finally even when an assertion fails; passing null resets RxJava to its
            // default error handling.
            setting.add("red_envelopes", page)
            RxJavaPlugins.setErrorHandler(null)
        }
    }
}
