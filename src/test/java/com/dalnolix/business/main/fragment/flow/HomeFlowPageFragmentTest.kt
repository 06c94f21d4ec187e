/*
 * Checks the home feed page HomeFlowPageFragment, hosted by FragmentHostActivity, against the stub
 * server. The checks cover the index header at adapter position 0 with its menu, banner, ad and
 * new-guest cards, and the discount feed with its ad rows and paging. They also cover login-gated
 * entries, the flash-sale block, the cached index, the floating ad and the drawing of
 * CustomBarHorizontalScrollView. Started intents are popped one by one from the application shadow
 * through nextStarted, so each check reads the intent of the click just before it. showPage
 * returns only once the header holder is bound and at least one feed row has arrived.
 */
package com.dalnolix.business.main.fragment.flow

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.flow.listeners.AdNullSafeClickListener
import app.network.api.ApiPaths
import com.cy.cy_tools.network.BaseApiDBManager
import com.dalnolix.R
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity
import com.dalnolix.business.discount.function.FlashSaleActivity
import com.dalnolix.business.main.fragment.FragmentHostActivity
import com.dalnolix.testing.StubServerTest
import com.dalnolix.widget.CustomBarHorizontalScrollView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.HomeRoutes

class HomeFlowPageFragmentTest : StubServerTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Pops the oldest unread started intent from the application shadow; null when none is left.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    private fun showPage(): HomeFlowPageFragment {
        val page = FragmentHostActivity.show(HomeFlowPageFragment())
        // data holds the header row plus feed rows, so a size over 1 means feed data is in;
        // header(page) also needs position 0 laid out and bound.
        waitFor { page.mAdapter.data.size > 1 && header(page) != null }
        return page
    }

    /**
     * Null while position 0 has no bound holder or its holder is not a HomeFlowViewHolder.
     */
    private fun header(page: HomeFlowPageFragment) =
        page.mDataRecyclerView.findViewHolderForAdapterPosition(0) as? HomeFlowViewHolder

    private fun HomeFlowViewHolder.view(id: Int): View = itemView.findViewById(id)

    /**
     * Only waits for a holder; a caller scrolls first when the position may lie off screen.
     */
    private fun RecyclerView.cell(position: Int): View {
        waitFor { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun theIndexHeaderComesFirstThenTheFeedWithAdRows() {
        val page = showPage()
        val header = header(page)!!
        val menu = header.view(R.id.recycler_main_flow_flex_function) as ViewGroup
        assertEquals(6, menu.childCount)
        assertEquals("限时抢购", menu.getChildAt(0).findViewById<TextView>(R.id.component_home_flex_function_item_text).text)
        assertEquals(View.VISIBLE, header.view(R.id.recycler_main_flow_banner).visibility)
        assertEquals("整点抢购", (header.view(R.id.recycler_main_flow_row_ad_title) as TextView).text)
        assertEquals("新人0元购", (header.view(R.id.recycler_main_flow_new_guest_item1)
            .findViewById<TextView>(R.id.component_main_flow_new_guest_item_title)).text)
        assertEquals(2, (header.view(R.id.recycler_main_flow_flex_ad) as ViewGroup).childCount)

        // index/discount_list: 20 products, an ad row after every fifth
        waitFor { page.mAdapter.data.size == 1 + 20 + 4 }
        val rows = page.mAdapter.data.drop(1).map { it.type }
        // Indices count from after the header, so adapter position = index + 1; for example, index
        // 5 is adapter position 6, the first ad row clicked below.
        assertEquals(listOf(5, 11, 17, 23), rows.indices.filter { rows[it] == "advertisement" })

        // a menu entry and an ad row open their targets
        menu.getChildAt(0).performClick()
        val link = nextStarted()!!
        assertEquals("dalnolix://flash_sale", link.dataString)
        // The deep link must resolve through the manifest to FlashSaleActivity.
        assertEquals(FlashSaleActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        page.mDataRecyclerView.scrollToPosition(6)
        page.mDataRecyclerView.cell(6).performClick()
        assertEquals("dalnolix://flash_sale", nextStarted()!!.dataString)

        // scrolling to the end loads the next page
        page.mDataRecyclerView.scrollToPosition(page.mAdapter.data.size - 1)
        waitFor { page.mAdapter.data.size > 25 }
        assertEquals(2, JsonParser.parseString(server.lastRequest("index/discount_list")!!.body)
            .asJsonObject.get("pageNumber").asInt)
    }

    @Test
    fun entriesThatNeedAUserSendALoggedOutUserToLogin() {
        val header = header(showPage())!!
        // 签到 needs a token
        (header.view(R.id.recycler_main_flow_flex_function) as ViewGroup).getChildAt(3).performClick()
        assertEquals("dalnolix://login", nextStarted()!!.dataString)
        header.view(R.id.recycler_main_flow_new_guest_item1).performClick()
        assertEquals("dalnolix://login", nextStarted()!!.dataString)
        // a card without is_login opens its page
        header.view(R.id.recycler_main_flow_new_guest_item3).performClick()
        assertTrue(nextStarted()!!.getStringExtra("url")!!.endsWith("/help/course?type=taobaofanli"))
    }

    @Test
    fun theFlashSaleBlockOpensTheSaleAtASlotAndAProductAtItsStart() {
        loginUser()
        val page = showPage()
        val header = header(page)!!
        waitFor { header.view(R.id.recycler_main_flow_flash_sale).visibility == View.VISIBLE }
        val now = System.currentTimeMillis() / 1000
        val slots = HomeRoutes.slots(server)
        // first throws if no slot is ongoing at now, which the rest of this test needs.
        val ongoing = slots.first { it.status(now) == 1 }
        // The three slot title views are looked up by name through resources, and the ongoing
        // slot's title must be among them.
        val shown = (1..3).map {
            (header.view(resources("recycler_main_flow_flash_sale_title_${it}_time")) as TextView).text.toString()
        }
        assertTrue(shown.contains(ongoing.title))

        header.view(R.id.recycler_main_flow_flash_sale_title_1_time).performClick()
        val slotIntent = nextStarted()!!
        assertEquals(FlashSaleActivity::class.java.name, slotIntent.component!!.className)
        // The started slot id must be that of the time_menu entry whose time_title equals the
        // first shown title, read from the header's flashSaleModel.
        assertEquals(header.flashSaleModel!!.time_menu!!.first { it.time_title == shown[0] }.id,
            slotIntent.getLongExtra("id", 0))

        val products = header.view(R.id.recycler_main_flow_flash_sale_detail) as RecyclerView
        products.cell(0).performClick()
        val detail = nextStarted()!!
        assertEquals(DiscountProductDetailActivity::class.java.name, detail.component!!.className)
        // A product of the block opens its detail with the ongoing slot's start as start_time.
        assertEquals(ongoing.start, detail.getSerializableExtra("start_time"))
    }

    @Test
    fun theCachedIndexShowsFirstAndStaysWithoutTheNetwork() {
        showPage()
        // Waits until the index response is stored in BaseApiDBManager under ApiPaths.index,
        // queried with a maximum age of 86400000 ms (24 hours).
        waitFor { BaseApiDBManager.getInstance().queryMessageRaw(ApiPaths.index, 86400000L) != null }
        // The base URL now points at an /offline/ path instead of /api/v2/, so a page built after
        // this has its header filled only from the stored index.
        api.baseUrl = server.baseUrl.replace("/api/v2/", "/offline/")
        val page = FragmentHostActivity.show(HomeFlowPageFragment())
        waitFor { header(page) != null }
        val menu = header(page)!!.view(R.id.recycler_main_flow_flex_function) as ViewGroup
        assertEquals(6, menu.childCount)
        assertEquals(View.VISIBLE, page.mDataRecyclerView.visibility)
    }

    @Test
    fun theFloatingAdOpensItsTargetThroughTheAdFlow() {
        val page = showPage()
        // The floating ad is the last child of fragmentView; the wait lasts until that child is an
        // ImageView whose click listener is an AdNullSafeClickListener.
        waitFor { (page.fragmentView.getChildAt(page.fragmentView.childCount - 1) as? ImageView)
            ?.let { shadowOf(it).onClickListener is AdNullSafeClickListener } == true }
        val ad = page.fragmentView.getChildAt(page.fragmentView.childCount - 1)

        // the ad needs a user
        ad.performClick()
        assertEquals("exampleapp://login", nextStarted()!!.dataString)

        val user = loginUser()
        ad.performClick()
        var opened: Intent? = null
        // The intent may start after asynchronous ad work, so the wait keeps popping until one
        // arrives.
        waitFor { opened = nextStarted(); opened != null }
        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        // The target URL ends with the logged-in user's id as its pid value.
        assertEquals("https://i.meituan.com/awp/hfe/block/waimai.html?pid=dalnolix_${user.id}", opened!!.dataString)
        // the tips were asked for the ad's platform and the link converted for this ad
        assertNotNull(server.lastRequest("mall/get_mall_tips"))
        assertEquals(106, JsonParser.parseString(server.lastRequest("adspace/place")!!.body).asJsonObject.get("id").asInt)
        // The logged-in click must start exactly one intent.
        assertNull(nextStarted())
    }

    @Test
    fun theFunctionRowsBarDrawsEmptyAndKeepsItsThumbInTheTrackAtTheEnd() {
        val rects = mutableListOf<RectF>()
        // The canvas records a copy of every rounded rect instead of drawing it, so later draws
        // cannot change the recorded rects.
        val canvas = object : Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)) {
            override fun drawRoundRect(rect: RectF, rx: Float, ry: Float, paint: Paint) { rects += RectF(rect) }
        }
        val bar = CustomBarHorizontalScrollView(app)
        // Measures and lays out the bar at exactly 300 by 100, scrolls it, and keeps only the
        // rects of this one draw.
        fun draw(scrollX: Int) {
            bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
            bar.layout(0, 0, 300, 100)
            bar.scrollTo(scrollX, 0)
            rects.clear()
            bar.draw(canvas)
        }
        // Drawing with no child must not throw.
        draw(0) // before its row of entries is added
        bar.addView(View(app).apply { minimumWidth = 900 })
        // With a 900 px child in a 300 px bar the largest scrollX is 900 - 300 = 600, the right
        // end.
        draw(600) // the end of content three times as wide as the bar
        // The first rect drawn is taken as the track and the second as the thumb; at the end,
        // their right edges must match within 0.5 px.
        val (track, thumb) = rects
        assertEquals(track.right, thumb.right, 0.5f)
    }

    /**
     * Resolves a view id by its name at run time; getIdentifier gives 0 when no such id exists.
     */
    private fun resources(name: String) = app.resources.getIdentifier(name, "id", app.packageName)
}
