/*
 * Tests the user centre fragment hosted by FragmentHostActivity against the stub server, both
 * logged in and logged out. show waits until the stub-driven flex menu has 5 entries and the
 * question list has 3, so every test starts from a filled page. Clicks are checked through the
 * started, startedPage and nextStarted helpers, which read the intent started by the click just
 * before. Whether loginUser was called decides which branch the fragment shows, and the logged-out
 * test also checks that no user data was requested.
 */
package com.dalnolix.business.main.fragment.user

import android.view.View
import android.view.ViewGroup
import com.dalnolix.R
import com.dalnolix.business.main.fragment.FragmentHostActivity
import com.dalnolix.business.user.badge
import com.dalnolix.business.user.login.LoginActivity
import com.dalnolix.business.user.message.MessageCenterActivity
import com.dalnolix.business.user.nextStarted
import com.dalnolix.business.user.order.OrderCenterActivity
import com.dalnolix.business.user.started
import com.dalnolix.business.user.startedPage
import com.dalnolix.business.user.text
import com.dalnolix.testing.StubServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.JumpRoutes
import stubserver.UserRoutes

/** The user centre ("我的", UserCenterFragment), logged in and logged out. */
class UserCenterFragmentTest : StubServerTest() {

    private fun show(): UserCenterFragment {
        val f = FragmentHostActivity.show(UserCenterFragment())
        // Both counts come from the stub's menu and question data, so changing that data means
        // changing these numbers.
        waitFor { f.flexArea.childCount == 5 && f.questionContent.childCount == 3 }
        return f
    }

    /**
     * The view is looked up in the fragment's root on each call; requireView throws if the
     * fragment has no view.
     */
    private fun UserCenterFragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    private fun startedPage(part: String) {
        val url = startedPage()
        // The URL is passed as the assertion message, so a failure shows which page was opened.
        assertTrue(url, url.contains(part))
    }

    /**
     * The result is -1 when the started OrderCenterActivity has no position extra; the clicks
     * below use 0 for all orders, 1 for processing and 2 for finished.
     */
    private fun startedOrders(position: Int) =
        assertEquals(position, started(OrderCenterActivity::class.java).getIntExtra("position", -1))

    @Test
    fun loggedInShowsTheUserAndAmountsAndEachAreaOpensItsPage() {
        // Logs in with score 88 in the stub's user fields; the coin text must show that value.
        val user = loginUser("小丁", mapOf("score" to 88))
        val f = show()
        val v = f.requireView()
        // Waits for both the amounts and the recent-order area before anything is read.
        waitFor { v.text(R.id.fragment_user_center_balance) != "" && v.findViewById<View>(R.id.fragment_user_center_recent_order_area).visibility == View.VISIBLE }
        assertEquals("小丁", v.text(R.id.fragment_user_center_nickname))
        // money/info: the rebates on their way, arrived, the subsidies arrived, the score
        assertEquals("88", f.coinText.text.toString())
        assertEquals("17.45", f.balanceAmount.text.toString())
        assertEquals("10.05", f.predictAmount.text.toString())
        // Amounts are shown with two decimals, for example 2.00.
        assertEquals("2.00", f.redPackageAmount.text.toString())

        f.click(R.id.fragment_user_center_coin_area)
        // Each web page of the user is opened with the user's token in its query.
        startedPage("coin/index?token=" + user.token)
        f.click(R.id.fragment_user_center_balance_area)
        startedPage("cash/record?token=" + user.token)
        f.click(R.id.fragment_user_center_predict_area)
        // The predict area opens the order centre at position 1, the same tab as processing
        // orders.
        startedOrders(1)
        f.click(R.id.fragment_user_center_red_package_area)
        startedPage("my/red_packet?token=" + user.token)
        f.click(R.id.fragment_user_center_check)
        startedPage("sign/index?token=" + user.token)
        f.click(R.id.fragment_user_center_order_header)
        startedOrders(0)
        f.click(R.id.fragment_user_center_all_order)
        startedOrders(0)
        f.click(R.id.fragment_user_center_processing_order)
        startedOrders(1)
        f.click(R.id.fragment_user_center_finish_order)
        startedOrders(2)
        f.badge().performClick()
        started(MessageCenterActivity::class.java)

        // the recent-order ticker: the orders being tracked, newest first; a slot opens the order
        val tracked = UserRoutes.orders(server, user).filter { it.get("status").asInt == 1 }
        assertEquals("3", v.text(R.id.fragment_user_center_recent_order_count))
        assertEquals(tracked[0].get("title").asString, v.text(R.id.component_recent_order_1_detail))
        assertEquals(tracked[1].get("title").asString, v.text(R.id.component_recent_order_2_detail))
        v.findViewById<View>(R.id.component_recent_order_1).performClick()
        // An order slot's page URL appends the order id after the token.
        startedPage("order/detail?token=" + user.token + "&id=" + tracked[0].get("id").asLong)

        // the new-guest free-buy card: 1 of 3 subsidised orders done; it opens the order centre
        val card = v.findViewById<ViewGroup>(R.id.fragment_user_center_new_guest_order)
        // The card is filled asynchronously and holds one child once loaded.
        waitFor { card.childCount == 1 }
        assertEquals("已完成1次订单", card.text(R.id.component_buy_free_status_title))
        assertEquals("再完成补贴3单即可获得补贴10.00元", card.text(R.id.component_buy_free_status_amount))
        card.getChildAt(0).performClick()
        startedOrders(0)
    }

    @Test
    fun menuQuestionsAndBannerComeFromTheServerAndOpenTheirPages() {
        loginUser()
        val f = show()
        val names = (0 until f.flexArea.childCount).map { f.flexArea.getChildAt(it).text(R.id.component_user_center_business_item_name) }
        // The names and their order come from the server's menu, and the child indexes used below
        // follow that order.
        assertEquals(listOf("我的收藏", "浏览记录", "订单找回", "新手教程", "联系客服"), names)
        f.flexArea.getChildAt(0).performClick()
        assertEquals("dalnolix://collect", nextStarted()!!.dataString)
        f.flexArea.getChildAt(2).performClick()
        startedPage("index/fanli/order/find")

        assertEquals("返利什么时候到账？", f.questionContent.getChildAt(1).text(R.id.question_name))
        f.questionContent.getChildAt(1).performClick()
        startedPage("help/detail?id=2")
        f.click(R.id.fragment_user_center_question_header)
        startedPage("help/lists")

        // the banner of the user_center ads: a tap jumps through the ad (and is counted)
        val banner = f.requireView().findViewById<com.youth.banner.Banner<*, *>>(R.id.fragment_user_center_ad)
        waitFor { banner.visibility == View.VISIBLE }
        val page = banner.adapter as AdvertisementAdapter
        assertEquals(1, page.realCount)
        // The holder is created and bound by hand at position 1, and its click must produce a
        // banner_detail event for the current token.
        val holder = page.onCreateViewHolder(banner, 0)
        page.onBindViewHolder(holder, 1)
        holder.itemView.performClick()
        waitFor { JumpRoutes.events(server, api.token).any { it.get("key").asString == "banner_detail" } }
    }

    @Test
    fun loggedOutShowsDashesAndEveryAreaSendsToLogin() {
        val f = show()
        val v = f.requireView()
        assertEquals("点击登录", v.text(R.id.fragment_user_center_nickname))
        listOf(R.id.fragment_user_center_coin, R.id.fragment_user_center_balance, R.id.fragment_user_center_predict,
            R.id.fragment_user_center_red_package).forEach { assertEquals("-", v.text(it)) }
        assertEquals(View.GONE, v.findViewById<View>(R.id.fragment_user_center_recent_order_area).visibility)
        assertEquals(0, v.findViewById<ViewGroup>(R.id.fragment_user_center_new_guest_order).childCount)

        // Two toast texts are expected: the coin and balance areas use the first, and every other
        // area uses the second.
        val loginFirst = "登录后才能使用哦"
        val notLoggedIn = "请先登录"
        mapOf(R.id.fragment_user_center_coin_area to loginFirst, R.id.fragment_user_center_balance_area to loginFirst,
            R.id.fragment_user_center_predict_area to notLoggedIn, R.id.fragment_user_center_red_package_area to notLoggedIn,
            R.id.fragment_user_center_order_header to notLoggedIn, R.id.fragment_user_center_all_order to notLoggedIn,
            R.id.fragment_user_center_processing_order to notLoggedIn, R.id.fragment_user_center_finish_order to notLoggedIn
        ).forEach { (id, toast) ->
            f.click(id)
            started(LoginActivity::class.java)
            // Pending main-thread work runs first, so the toast from this click is the one read.
            idle()
            assertEquals(toast, toastText())
        }
        f.badge().performClick()
        started(LoginActivity::class.java)
        f.click(R.id.fragment_user_center_user_info_area)
        started(LoginActivity::class.java)

        // a menu item that needs a user sends to login; one that doesn't opens
        f.flexArea.getChildAt(1).performClick()
        started(LoginActivity::class.java)
        f.flexArea.getChildAt(3).performClick()
        startedPage("help/course?type=taobaofanli")
        // nothing of the user was asked
        assertTrue(server.requests.none { it.path.endsWith("money/info") || it.path.endsWith("order/last_order") })
    }
}
