/*
 * Checks the function screens built from lists: the guess-you-like list, the entry header with its
 * four links, the price-band tabs and their pages, and the special-sale page titled by
 * common/get_param. Each test launches the activity, waits until its adapter or list fragment
 * holds products, then compares the request bodies recorded by the test server with the data it
 * served. The products map keys the server's product objects by id, so shown items can be checked
 * against their stored fields.
 */
package com.dalnolix.business.discount.function

import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.cy.cy_tools.network.ParseJsonUtils
import com.dalnolix.R
import com.dalnolix.business.main.fragment.SpecialSaleOffFragment
import com.dalnolix.business.main.fragment.discount.page.BaseDiscountListFragment
import com.dalnolix.business.main.fragment.discount.page.ListTestHost
import com.dalnolix.business.main.fragment.discount.page.holderAt
import com.dalnolix.business.main.fragment.discount.page.launch
import com.dalnolix.business.main.fragment.discount.page.productIds
import com.dalnolix.testing.StubServerTest
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.double
import stubserver.int
import stubserver.long
import stubserver.objects

class FunctionPagesTest : StubServerTest() {

    /**
     * Lazy so that server.data is read only after the server has been set up for the test.
     */
    private val products by lazy { server.data.array("products").objects().associateBy { it.long("id") } }

    /**
     * Fails with a null pointer if path was never requested, so callers wait for the list first.
     */
    private fun lastBody(path: String) = JsonParser.parseString(server.lastRequest(path)!!.body).asJsonObject

    @Test
    fun checkYourLikeListsTaobaoProductsBySales() {
        val activity = launch<CheckYourLikeActivity>(Intent(Intent.ACTION_VIEW, Uri.parse("dalnolix://check_your_like")))
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CheckYourLikeActivity.CheckYourLikeFragment>().first()
        val adapter = fragment.mDataRecyclerView.adapter as CheckYourLikeActivity.CheckYourLikeFragment.CheckYourLikeRecyclerAdapter
        // One page is 20 items. Only the first page is requested, so pageNumber is 1.
        waitFor { adapter.data.size == 20 }
        assertEquals(1, lastBody("youhui/taobao_like").get("pageNumber").asInt)
        // Volumes are looked up from the served data by id, and the list must already be in
        // descending order of volume.
        val volumes = adapter.data.map { products.getValue(it.id!!).double("volume") }
        assertEquals(volumes.sortedDescending(), volumes)
        assertTrue(adapter.data.all { it.user_type == 1 || it.user_type == 2 })
    }

    @Test
    fun taobaoFunctionHeaderOpensItsFourEntries() {
        val activity = launch<TaobaoFunctionEntryActivity>()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<TaobaoFunctionEntryActivity.TaobaoFunctionEntryFragment>().first()
        val adapter = fragment.mDataRecyclerView.adapter as TaobaoFunctionEntryActivity.TaobaoFunctionEntryFragment.TaobaoFunctionEntryAdapter
        waitFor { adapter.data.size > 1 }
        // A single taobao_like request shows the header and the first products share one load.
        assertEquals(server.requests.count { it.path.endsWith("youhui/taobao_like") }, 1)
        // the entry row (60) leads the products
        assertEquals(listOf(60), adapter.data.map { it.androidViewType }.distinct().take(1))
        val header = fragment.mDataRecyclerView.holderAt(0).itemView
        // Each pair is checked by prefix only: the search link ends with query values that the
        // header fills in.
        val links = listOf(
            R.id.component_home_taobao_layout_search to "exampleapp://search?",
            R.id.component_home_taobao_layout_special to "dalnolix://special_sale_nine",
            R.id.component_home_taobao_layout_saleoff to "dalnolix://flash_sale",
            R.id.component_home_taobao_layout_today to "dalnolix://discount_list?type=today_special_sale&title=今日特价")
        for ((id, link) in links) {
            header.findViewById<TextView>(id).performClick()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertTrue(started.dataString, started.dataString!!.startsWith(link))
        }
    }

    @Test
    fun nineSaleBuildsOneTabPerEntryListingItsPostData() {
        val activity = launch<NineSaleGenerateActivity>(Intent(Intent.ACTION_VIEW, Uri.parse("dalnolix://special_sale_nine")))
        val tabs = activity.findViewById<TabLayout>(R.id.activity_tab_view_tab)
        // Tabs appear only after the entries arrive, one per entry, in the served order.
        waitFor { tabs.tabCount == 3 }
        assertEquals(listOf("5.9包邮", "9.9包邮", "19.9包邮"), (0 until 3).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = activity.findViewById<ViewPager>(R.id.activity_tab_view_pager)
        // Selecting page 1 makes it load. Its request is found by end_price, because the
        // neighbouring pages send requests too.
        pager.currentItem = 1
        val page = (pager.adapter as NineSaleGenerateActivity.NineSalePageAdapter).getItem(1) as BaseDiscountListFragment
        // the pages around the current one load too, in any order
        fun ninePage() = server.requests.lastOrNull { it.path.endsWith("youhui/lists") && it.body.contains("\"end_price\":9.9") }
        waitFor { page.productIds().isNotEmpty() && ninePage() != null }
        val body = JsonParser.parseString(ninePage()!!.body).asJsonObject
        assertEquals(5.9, body.get("start_price").asDouble, 0.001)
        // Every product is inside the band from post_data: above start_price 5.9 and at most
        // end_price 9.9.
        assertTrue(page.productIds().all { products.getValue(it).double("zk_commission_price").let { p -> p > 5.9 && p <= 9.9 } })
    }

    @Test
    fun ninePageFiltersAfterItsArgumentsComeBackFromAParcel() {
        // Builds an entry from JSON and round-trips the page's arguments through a Parcel. The
        // page must still read its post_data once its Bundle comes back from a parcel.
        val item = ParseJsonUtils.gson.fromJson("{\"title\":\"9.9包邮\",\"post_data\":{\"start_price\":5.9,\"end_price\":9.9}}",
            NineSaleGenerateActivity.ThreeNineItem::class.java)
        val page = NineSaleGenerateActivity.NineSaleDiscountPageFragment.newInstance(item)
        val parcel = Parcel.obtain().apply { writeBundle(page.arguments); setDataPosition(0) }
        page.arguments = parcel.readBundle(javaClass.classLoader)
        parcel.recycle()
        launch<ListTestHost>().show(page)
        waitFor { page.productIds().isNotEmpty() }
        // The end price survived the parcel and reached the list request.
        assertEquals(9.9, lastBody("youhui/lists").get("end_price").asDouble, 0.001)
    }

    @Test
    fun specialSaleTitlesItselfFromItsParamAndListsWithIt() {
        val activity = launch<SpecialSaleOffActivity>()
        val host = activity.supportFragmentManager.fragments.filterIsInstance<SpecialSaleOffFragment>().first()
        // The list is a child fragment created only after common/get_param answers, so the wait
        // looks it up again on each poll.
        waitFor { host.childFragmentManager.fragments.filterIsInstance<BaseDiscountListFragment>().firstOrNull()?.productIds()?.isNotEmpty() == true }
        assertEquals("9.9包邮", host.mToolbarComponent.mTitle.text.toString())
        assertEquals("special_sale", lastBody("common/get_param").get("type").asString)
        // The value from the param is sent as the string "9.9".
        assertEquals("9.9", lastBody("youhui/lists").get("end_price").asString)
        val content = host.childFragmentManager.fragments.filterIsInstance<BaseDiscountListFragment>().first()
        // the list is on screen: its adapter is the recycler's
        assertSame(content.mDataAdapter, content.mDataRecyclerView.adapter)
        // androidViewType 20 marks a product row, unlike the header row (60) on the function entry
        // screen.
        assertTrue(content.productIds().all { products.getValue(it).double("zk_commission_price") <= 9.9 })
        assertEquals(20, content.mDataAdapter.data.first().androidViewType)
    }
}
