/*
 * Tests the order centre, a pager of OrderListFragment tabs filled by order/by_user, against the
 * orders the stub server holds per user. The helper open launches the centre on a chosen tab. The
 * helper page switches the pager and waits until that tab has rows or shows its placeholder, and
 * askedStatus reads the filter the last request sent. Tests compare adapter data and row texts
 * with UserRoutes' records, check which pages the rows and buttons start, and exercise the
 * free-buy header and its red envelope dialog, including after the activity is recreated.
 */
package com.dalnolix.business.user.order

import android.content.Intent
import android.view.View
import android.webkit.WebView
import app.order.ui.RedEnvelopeDialog
import com.dalnolix.R
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity
import com.dalnolix.business.user.launch
import com.dalnolix.business.user.rows
import com.dalnolix.business.user.started
import com.dalnolix.business.user.startedPage
import com.dalnolix.business.user.text
import com.dalnolix.testing.StubServerTest
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.User
import stubserver.UserRoutes

/** The order centre: four tabs of order/by_user, paging, the rows' buttons, the free-buy header. */
class OrderCenterActivityTest : StubServerTest() {

    /**
     * The position extra picks the tab shown first.
     */
    private fun open(position: Int): OrderCenterActivity = launch(OrderCenterActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), OrderCenterActivity::class.java).putExtra("position", position)).get()

    private fun OrderCenterActivity.page(position: Int): OrderListFragment {
        // Setting currentItem first makes the pager show the tab before its fragment is read from
        // the adapter.
        mViewPager.currentItem = position
        val page = orderListFragmentAdapter.getItem(position) as OrderListFragment
        // Waits for either rows or the placeholder, so an empty tab does not block the wait.
        waitFor { page.isBind && (page.orderListAdapter.data.isNotEmpty() || page.mPlaceViewHolder.itemView.visibility == View.VISIBLE) }
        return page
    }

    /** The status the last order/by_user asked for (null: all). */
    private fun askedStatus(): Int? =
        JsonParser.parseString(server.lastRequest("order/by_user")!!.body).asJsonObject.get("status")?.asInt

    /**
     * A null status keeps every order, like the all tab.
     */
    private fun orders(user: User, status: Int? = null) =
        UserRoutes.orders(server, user).filter { status == null || it.get("status").asInt == status }

    @Test
    fun fourTabsEachListTheOrdersOfItsStatus() {
        val user = loginUser()
        val centre = open(1)
        assertEquals(listOf("全部", "即将到账", "已到账", "无效订单"),
            (0 until centre.mTabLayout.tabCount).map { centre.mTabLayout.getTabAt(it)!!.text.toString() })
        assertEquals(1, centre.mViewPager.currentItem)
        // Tab position to expected status: tab 1 asks for 1, tab 2 for 2, tab 3 for -1, and tab 0
        // sends no status field, read back as null.
        mapOf(1 to 1, 2 to 2, 3 to -1, 0 to null).forEach { (tab, status) ->
            val page = centre.page(tab)
            assertEquals(status, askedStatus())
            assertEquals(orders(user, status).map { it.get("orderid").asString }, page.orderListAdapter.data.map { it.orderid })
        }
        // a tracked order: its rebate on its way
        val row = centre.page(1).mDataRecyclerView.rows().last()
        val order = orders(user, 1).last()
        assertEquals(order.get("title").asString, row.text(R.id.recyclerview_order_list_name))
        assertEquals("即将到账：", row.text(R.id.recyclerview_order_list_order_status))
        // The rebate amount is the order's commission with a yuan sign in front.
        assertEquals("¥" + order.get("commission").asString, row.text(R.id.recyclerview_order_list_order_status_rebate_amount))
        assertEquals("订单编号：" + order.get("orderid").asString, row.text(R.id.recyclerview_order_list_order_no))
    }

    @Test
    fun pagesOfTwentyAndAnEmptyList() {
        val user = loginUser()
        val mine = UserRoutes.orders(server, user)
        val one = mine.first()
        // Nineteen copies with new id and orderid values make the list fill at least the first
        // page of twenty.
        repeat(19) { i -> mine.add(one.deepCopy().apply { addProperty("id", 900 + i); addProperty("orderid", "X$i") }) }
        val page = open(0).page(0)
        assertEquals(20, page.orderListAdapter.data.size)
        // Loading more asks for pageNumber 2 and appends the remaining orders.
        page.mRefresh.autoLoadMore()
        waitFor { page.orderListAdapter.data.size == mine.size }
        assertEquals(2, JsonParser.parseString(server.lastRequest("order/by_user")!!.body).asJsonObject.get("pageNumber").asInt)

        // A new user is logged in, and its orders are cleared before the next centre opens.
        loginUser().also { UserRoutes.orders(server, it).clear() }
        val empty = open(0).page(0)
        assertEquals(View.VISIBLE, empty.mPlaceViewHolder.itemView.visibility)
        assertEquals("暂无订单", empty.mPlaceViewHolder.mPlaceholderText.text.toString())
    }

    @Test
    fun rowsOpenTheOrderAndBuyAgainAndTheBottomButtonsTheirPages() {
        val user = loginUser()
        val centre = open(1)
        val page = centre.page(1)
        // Header rows are dropped, so rows line up with the order indexes.
        val rows = page.mDataRecyclerView.rows().drop(page.orderListAdapter.headerLayoutCount)
        val orders = orders(user, 1)
        rows[0].performClick()
        // A row tap opens the web view on order/detail with the token and the order's id.
        assertTrue(startedPage().endsWith("order/detail?token=${user.token}&id=${orders[0].get("id").asLong}"))
        rows[1].findViewById<View>(R.id.recyclerview_order_list_detail).performClick()
        assertTrue(startedPage().endsWith("&id=${orders[1].get("id").asLong}"))
        // buy again: the product itself, or the jump the order gives
        rows[0].findViewById<View>(R.id.recyclerview_order_list_buy_again).performClick()
        // An order whose buy_again holds a data object opens the product detail with that id,
        // while one giving only a value opens that value as a web page.
        val detail = started(DiscountProductDetailActivity::class.java)
        assertEquals(orders[0].getAsJsonObject("buy_again").getAsJsonObject("data").get("id").asLong, detail.getLongExtra("product_id", 0))
        rows[2].findViewById<View>(R.id.recyclerview_order_list_buy_again).performClick()
        assertEquals(orders[2].getAsJsonObject("buy_again").get("value").asString, startedPage())

        centre.mButtonFeedBack.performClick()
        assertTrue(startedPage().endsWith("help/course?type=us"))
        centre.mButtonService.performClick()
        assertTrue(startedPage().endsWith("help/course?type=kefu&token=" + user.token))
    }

    @Test
    fun freeBuyHeaderShowsTheProgressAndOpensTheRedEnvelope() {
        loginUser()
        val centre = open(0)
        val page = centre.page(0)
        // The header arrives after the list, so the test waits until exactly one header is added.
        waitFor { page.orderListAdapter.headerLayoutCount == 1 }
        val header = page.statusViewHolder
        assertEquals("已完成1次订单", header.titleView.text.toString())
        assertEquals("再完成补贴3单即可获得补贴10.00元", header.amountView.text.toString())
        assertTrue(header.statusProcessView.background != null)

        header.itemView.performClick()
        idle()
        // Tapping the header shows a RedEnvelopeDialog, which loads the red envelope page into its
        // WebView.
        val dialog = ShadowDialog.getLatestDialog() as RedEnvelopeDialog
        assertTrue(dialog.isShowing)
        val url = "https://api.shop.example/index/fanli/my/red_envelope"
        assertEquals(url, shadowOf(dialog.findViewById<WebView>(android.R.id.extractArea)).lastLoadedUrl)
        dialog.findViewById<View>(android.R.id.closeButton).performClick()
        idle()

        // a subsidised order's header image opens the same red envelope of the tab shown
        val subsidised = page.orderListAdapter.data.indexOfFirst { it.subsidy_status == true }
        // The +1 skips the header row above the data.
        val row = page.mDataRecyclerView.rows()[subsidised + 1]
        val image = row.findViewById<View>(R.id.recyclerview_order_list_header)
        assertEquals(View.VISIBLE, image.visibility)
        image.performClick()
        idle()
        val again = ShadowDialog.getLatestDialog() as RedEnvelopeDialog
        // A new dialog instance opens each time, with the same url.
        assertTrue(again !== dialog && again.isShowing)
        assertEquals(url, again.redEnvelopeUrl)
    }

    @Test
    fun aRecreatedCentreOpensTheRedEnvelopeOfItsRestoredPage() {
        loginUser()
        val controller = launch(OrderCenterActivity::class.java)
        // Recreating rebuilds the activity, and the pager's fragments come back under
        // FragmentPagerAdapter's tag, so the page is looked up by that tag.
        controller.recreate()
        val centre = controller.get()
        val page = centre.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.activity_order_center_view_pager}:0") as OrderListFragment
        waitFor { page.orderListAdapter.headerLayoutCount == 1 }
        // The red envelope must come from the restored fragment's header data.
        centre.showRedEnvelopeDialog()
        idle()
        assertEquals("https://api.shop.example/index/fanli/my/red_envelope", (ShadowDialog.getLatestDialog() as? RedEnvelopeDialog)?.redEnvelopeUrl)
    }
}
