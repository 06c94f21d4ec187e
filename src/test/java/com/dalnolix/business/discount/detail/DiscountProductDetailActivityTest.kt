/*
 * Drives DiscountProductDetailActivity against the test server: the header built from youhui/show,
 * the guess-you-like list from youhui/taobao_like, the buy flow through ConfirmDialog into
 * AlibcTrade, collecting, the overflow menu and the bottom-bar links. Every test starts logged in
 * through loggedIn(). Screens are opened with the intent that DiscountProductDetailActivity.start
 * itself sends, so the extras match what other screens pass. The loaded() helper waits for both
 * the header and the tips request before the test reads any view. Assertions read request bodies
 * as JSON, view texts, the next started intent and the latest shown dialog.
 */
package com.dalnolix.business.discount.detail

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.discount.detail.dialog.ConfirmDialog
import app.discount.detail.dialog.RebateDescDialog
import app.discount.detail.dialog.RebateDetailDialog
import app.discount.product.DiscountProductManager
import app.user.login.UserInfoStore
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.dalnolix.R
import com.dalnolix.business.discount.shop.ShopDiscountListActivity
import com.dalnolix.business.user.history.HistoryActivity
import com.dalnolix.business.user.login.LoginActivity
import com.dalnolix.business.user.platform.DiscountShareShowActivity
import com.dalnolix.testing.StubServerTest
import com.google.gson.JsonParser
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubserver.DetailRoutes
import stubserver.JumpRoutes
import stubserver.User
import java.net.URL

class DiscountProductDetailActivityTest : StubServerTest() {

    /**
     * Reassigned by tests that need a different login (tb_bind_status), so it always holds the
     * token and fields the server sees.
     */
    private lateinit var user: User
    /**
     * Set by each open() call and kept for the lifecycle steps (pause, stop, restart) in the buy
     * tests, so it refers to the most recently opened screen.
     */
    private lateinit var controller: ActivityController<DiscountProductDetailActivity>

    /**
     * Runs before each test: it logs in and clears the two static values the buy flow reads.
     * Otherwise a URL or auth state left over from an earlier test would satisfy the waits on
     * AlibcTrade.lastUrl.
     */
    @Before
    fun loggedIn() {
        user = loginUser()
        AlibcTrade.lastUrl = null
        DiscountProductManager.authState = DiscountProductManager.AuthState.idleState
    }

    /** The intent DiscountProductDetailActivity.start sends from another screen. */
    private fun startIntent(id: Long, startTime: Long? = null): Intent? {
        // A bare Activity is enough as the sender: start() is called on it and shadowOf then hands
        // back the intent it tried to start, or null if it started nothing.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        DiscountProductDetailActivity.start(from, id, startTime)
        return shadowOf(from).nextStartedActivity
    }

    private fun open(intent: Intent): DiscountProductDetailActivity {
        controller = Robolectric.buildActivity(DiscountProductDetailActivity::class.java, intent).setup()
        return controller.get()
    }

    /** The detail of [id] once youhui/show has answered and the tips are in. */
    private fun loaded(id: Long, startTime: Long? = null): DiscountProductDetailActivity {
        val a = open(startIntent(id, startTime)!!)
        // The preload image going away means the header is bound. Waiting on mall/get_mall_tips as
        // well makes sure the tip texts asked for by the buy dialogs are already in.
        waitFor { a.getPerLoadImage().visibility == View.GONE && server.lastRequest("mall/get_mall_tips") != null }
        idle()
        return a
    }

    private fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun nextStarted(a: Activity): Intent? = shadowOf(a).nextStartedActivity
    /**
     * Compares the shown drawable with the resource by constantState, because two drawables loaded
     * from the same resource are distinct objects but share that state.
     */
    private fun shows(view: ImageView, res: Int) =
        view.drawable.constantState == ContextCompat.getDrawable(view.context, res)!!.constantState

    @Test
    fun productIdOpensTheHeaderFromYouhuiShow() {
        val a = loaded(1001)
        // The id sent to youhui/show is the one passed to start(); the header fields asserted
        // below come from that answer.
        assertEquals(1001L, JsonParser.parseString(server.lastRequest("youhui/show")!!.body).asJsonObject["id"].asLong)
        assertEquals(3, a.findViewById<Banner<*, *>>(R.id.component_product_detail_simple_info_banner).realCount)
        assertEquals("126.20", a.text(R.id.component_product_detail_simple_info_origin_price))
        assertEquals("116.20", a.text(R.id.component_product_detail_simple_info_final_price))
        assertEquals("a 碎花连衣裙 2024新款", a.text(R.id.component_product_detail_simple_info_name))
        assertEquals("天猫价", a.text(R.id.component_product_detail_simple_info_origin_channel_desc))
        assertEquals("12", a.text(R.id.component_product_detail_simple_info_sale_number))
        assertEquals("上海 广州", a.text(R.id.component_product_detail_simple_info_address))
        assertEquals("6.6折", a.text(R.id.component_product_detail_simple_info_discount_ratio))
        assertEquals("10.00（满120可用）", a.text(R.id.component_product_detail_simple_info_coupon_amount))
        assertTrue(a.text(R.id.component_product_detail_simple_info_coupon_deadline).startsWith("距结束还有"))
        assertEquals("5.81", a.text(R.id.component_product_detail_simple_info_return_amount))
        assertEquals("下单立减1元", a.text(R.id.component_product_detail_simple_info_special_discount_desc))
        assertEquals("1.00", a.text(R.id.component_product_detail_simple_info_special_discount_amount))
        assertEquals("丁丁女装旗舰店", a.text(R.id.nameText))
        // No flash-sale start time was passed, so the flash-sale area is gone.
        assertEquals(View.GONE, a.findViewById<View>(R.id.component_product_detail_simple_info_flash_sale_area).visibility)
        // Polled because the page-visit event is recorded asynchronously after the header is
        // bound.
        waitFor { JumpRoutes.events(server, user.token).any { it["key"].asString == "discount_detail" } }
    }

    @Test
    fun linkIdWins_loggedOutOpensLogin_badIdsCloseWithTheirToast() {
        // The intent carries both a link id (1002) and a product_id extra (1001). The title
        // asserted below belongs to 1002, so the link id is the one used.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("dalnolix://discount_detail?id=1002")).putExtra("product_id", 1001L)
        val resolved = RuntimeEnvironment.getApplication().packageManager.resolveActivity(link, 0)!!
        assertEquals(DiscountProductDetailActivity::class.java.name, resolved.activityInfo.name)
        val a = open(link)
        waitFor { a.getPerLoadImage().visibility == View.GONE }
        assertEquals("a 宽松T恤 2024新款", a.text(R.id.component_product_detail_simple_info_name))

        // An id the server does not know makes the screen finish after the request fails, with its
        // own toast.
        val unknown = open(startIntent(99999)!!)
        waitFor { unknown.isFinishing }
        assertTrue(toasted("数据错误"))

        // With neither extra nor link, the screen finishes during setup, before any request is
        // sent.
        val none = open(Intent(RuntimeEnvironment.getApplication(), DiscountProductDetailActivity::class.java))
        idle()
        assertTrue(none.isFinishing)
        assertTrue(toasted("无效的产品数据"))
        // a link id that is not a number is no product either
        assertTrue(open(Intent(Intent.ACTION_VIEW, Uri.parse("dalnolix://discount_detail?id=abc"))).isFinishing)

        // Once logged out, start() sends LoginActivity instead of the detail screen and shows a
        // toast.
        UserInfoStore.clearUserInfo()
        assertEquals(LoginActivity::class.java.name, startIntent(1001)!!.component!!.className)
        idle()
        assertTrue(toasted("请先登录"))
    }

    @Test
    fun productWithoutCouponOrEnvelopeShowsTheirEmptyStates() {
        // Product 1036 has no coupon, so the coupon text and button are INVISIBLE rather than GONE
        // and keep their space, while the empty-state text shows.
        val a = loaded(1036)
        assertEquals("淘宝价", a.text(R.id.component_product_detail_simple_info_origin_channel_desc))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.component_product_detail_simple_info_coupon_no_info).visibility)
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.component_product_detail_simple_info_coupon_desc).visibility)
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.component_product_detail_simple_info_coupon_button).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.component_product_detail_simple_info_special_discount).visibility)
        // Product 1003 has no special discount, so that area is GONE, unlike 1036 above.
        assertEquals(View.GONE, loaded(1003).findViewById<View>(R.id.component_product_detail_simple_info_special_discount).visibility)
    }

    @Test
    fun flashSaleShowsItsCountdownAndButtonState() {
        // Flash-sale times are in seconds, not milliseconds. The value is passed through start()
        // and sent as flash_sale_start_time.
        val now = System.currentTimeMillis() / 1000
        val later = loaded(1001, now + 3600)
        assertEquals(now + 3600, JsonParser.parseString(server.lastRequest("youhui/show")!!.body).asJsonObject["flash_sale_start_time"].asLong)
        assertEquals(View.VISIBLE, later.findViewById<View>(R.id.component_product_detail_simple_info_flash_sale_area).visibility)
        assertEquals("距离开始还有", later.text(R.id.component_product_detail_simple_info_flash_sale_status_text))
        assertTrue(later.text(R.id.component_product_detail_simple_info_flash_sale_text).isNotEmpty())
        // While a flash sale is pending, its countdown replaces the coupon deadline.
        assertEquals(View.INVISIBLE, later.findViewById<View>(R.id.component_product_detail_simple_info_coupon_deadline).visibility)
        assertEquals("未开始", later.text(R.id.bottom_bar_buy))
        later.click(R.id.bottom_bar_buy)
        idle()
        assertTrue(toasted("尚未开抢"))
        // Buying before the start only shows a toast: no dialog is opened at all.
        assertEquals(null, ShadowDialog.getLatestDialog())

        // A start time 60 seconds in the past switches the status text to the running state and
        // lets buy reach ConfirmDialog.
        val started = loaded(1001, now - 60)
        assertEquals("距离结束还有", started.text(R.id.component_product_detail_simple_info_flash_sale_status_text))
        started.click(R.id.bottom_bar_buy)
        waitFor { ShadowDialog.getLatestDialog() is ConfirmDialog }
    }

    @Test
    fun guessYouLikeListsTaobaoLikeUnderTheHeader() {
        val a = loaded(1001)
        waitFor { a.discountDetailRecyclerAdapter.data.isNotEmpty() }
        val items = a.discountDetailRecyclerAdapter.data
        assertEquals(1001L, JsonParser.parseString(server.lastRequest("youhui/taobao_like")!!.body).asJsonObject["id"].asLong)
        // Twenty items come back, and none is the product on screen, so the list excludes the
        // current id.
        assertEquals(20, items.size)
        assertFalse(items.any { it.id == 1001L })
        val list = a.getRecyclerView()
        // Adapter position 0 holds the header, so item 0 of the data is drawn at position 1.
        // Scrolling there first makes sure its holder has been laid out.
        list.scrollToPosition(1)
        idle()
        val cell = list.findViewHolderForAdapterPosition(1)!!.itemView
        // The name cell prefixes the title with "a ", as the header name does.
        assertEquals("a " + items[0].title, cell.findViewById<TextView>(R.id.recyclerview_product_rect_style_name).text.toString())
    }

    @Test
    fun buyShowsTheTips_placesTheOrder_opensTaobao_andTheRebateDialogOnReturn() {
        // Logs in again with tb_bind_status 2. That is the case where the confirm button leads
        // straight to the order and the external URL; the default login leads to the auth page
        // instead.
        user = loginUser(fields = mapOf("tb_bind_status" to 2))
        val a = loaded(1001)
        a.click(R.id.component_product_detail_simple_info_coupon_area)
        waitFor { ShadowDialog.getLatestDialog() is ConfirmDialog }
        val confirm = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertEquals("淘宝下单后返利自动到账，本单预计返¥5.81", confirm.findViewById<TextView>(R.id.dialog_detail_rebate_desc_text1).text.toString())
        assertEquals("知道了，去淘宝", confirm.confirmButton.text.toString())
        confirm.confirmButton.performClick()
        // Placing the order and opening the URL are asynchronous and take several round trips,
        // hence the longer 8000 ms timeout.
        waitFor(8000) { AlibcTrade.lastUrl != null }
        assertEquals(1001L, JsonParser.parseString(server.lastRequest("order/place")!!.body).asJsonObject["d_id"].asLong)
        // The URL opened is the product URL with its coupon. ACTION_VIEW is the intent the screen
        // sends to open it.
        assertEquals("https://detail.tmall.com/item.htm?id=601001&coupon=10", AlibcTrade.lastUrl)
        assertEquals(Intent.ACTION_VIEW, nextStarted(a)!!.action)

        // Leaving the screen after opening the order link is what brings up RebateDescDialog, so
        // the lifecycle step must come before reading the latest dialog.
        controller.pause().stop()
        idle()
        val rebate = ShadowDialog.getLatestDialog() as RebateDescDialog
        assertEquals("下单成功后，返利将在确认收货后到账", rebate.findViewById<TextView>(R.id.dialog_finished_rebate_desc_text1).text.toString())

        // the special-discount and rebate areas start the same flow
        rebate.dismiss()
        // Restarting and resuming without a new order link shows no further rebate dialog to block
        // the next click.
        controller.restart().resume()
        a.click(R.id.component_product_detail_simple_info_special_discount)
        waitFor { ShadowDialog.getLatestDialog() is ConfirmDialog }
    }

    @Test
    fun buyWhenNotAuthorisedOpensTheAuthPage_thenTaobaoOnReturn() {
        // The default login is not bound, so the same buy click offers authorisation first.
        val a = loaded(1001)
        a.click(R.id.component_product_detail_simple_info_return_area)
        waitFor { ShadowDialog.getLatestDialog() is ConfirmDialog }
        val confirm = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertEquals("知道了，去授权", confirm.confirmButton.text.toString())
        confirm.confirmButton.performClick()
        waitFor(8000) { AlibcTrade.lastUrl != null }
        val authPage = AlibcTrade.lastUrl!!
        // The auth page is served by the test server under its base URL and carries the user's
        // token, so visiting it can bind this user.
        assertTrue(authPage.startsWith(server.baseUrl.substringBefore("/api/v2/")) && authPage.endsWith("token=" + user.token))

        // Fetches the auth page over HTTP, as the external browser would, before the activity
        // comes back to the front.
        URL(authPage).readBytes()
        controller.pause().stop().restart().resume()
        // On return the flow goes on to the product URL, so lastUrl changes away from the auth
        // page.
        waitFor { AlibcTrade.lastUrl != authPage }
        assertEquals("https://detail.tmall.com/item.htm?id=601001&coupon=10", AlibcTrade.lastUrl)
    }

    @Test
    fun starAndBottomCollectToggleTheCollect() {
        val a = loaded(1001)
        a.collectButton.performClick()
        waitFor { toasted("收藏成功") }
        assertTrue(shows(a.collectButton, R.mipmap.ic_red_round_star_24))
        assertTrue(shows(a.findViewById(R.id.bottom_bar_collect_icon), R.mipmap.ic_red_round_star_24))
        assertTrue(DetailRoutes.isCollected(user, 1001))
        // A freshly loaded screen reads is_collect from youhui/show, which shows the server stored
        // the collect and not just the local icon.
        assertEquals(1, loaded(1001).detailItem.is_collect)

        // The bottom-bar container toggles the same state as the star, so one tap here removes the
        // collect.
        a.click(R.id.bottom_bar_collect_container)
        waitFor { toasted("已取消收藏") }
        assertTrue(shows(a.collectButton, R.mipmap.ic_round_star_24))
        assertFalse(DetailRoutes.isCollected(user, 1001))
    }

    @Test
    fun overflowMenuOpensHome_userCentre_andSendsFeedback() {
        val a = loaded(1001)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The overflow icon has no id here; it is found as the view right after the collect button
        // in the same parent.
        val bar = a.collectButton.parent as android.view.ViewGroup
        val menuIcon = bar.getChildAt(bar.indexOfChild(a.collectButton) + 1)
        menuIcon.performClick()
        // Each menu choice is read from the latest PopupWindow, so the icon is tapped again before
        // every choice.
        app.latestPopupWindow.contentView.findViewById<View>(R.id.tv_home).performClick()
        assertEquals(Uri.parse("demoapp://main"), nextStarted(a)!!.data)
        menuIcon.performClick()
        app.latestPopupWindow.contentView.findViewById<View>(R.id.tv_user_center).performClick()
        assertEquals(Uri.parse("demoapp://main?type=user_center"), nextStarted(a)!!.data)

        menuIcon.performClick()
        app.latestPopupWindow.contentView.findViewById<View>(R.id.tv_feedback).performClick()
        // Feedback opens a popup whose rows load asynchronously. Five rows are expected, and the
        // last one closes the popup.
        val rows = app.latestPopupWindow.contentView.findViewById<android.view.ViewGroup>(R.id.dialog_detail_submit_error_container)
        waitFor { rows.childCount == 5 }
        assertEquals("优惠券已失效", (rows.getChildAt(1) as TextView).text.toString())
        assertEquals("关闭", (rows.getChildAt(4) as TextView).text.toString())
        rows.getChildAt(1).performClick()
        waitFor { toasted("提交成功") }
        val report = JsonParser.parseString(server.lastRequest("youhui/add_error")!!.body).asJsonObject
        // Row 1 sends error_id 2 together with the product id, so the id is not taken from the
        // row's position.
        assertEquals(2, report["error_id"].asInt)
        assertEquals(1001L, report["id"].asLong)
    }

    @Test
    fun bottomBarSearchAndRebateLinksOpenTheirScreens() {
        val a = loaded(1001)
        a.click(R.id.bottom_bar_share_container)
        nextStarted(a)!!.let {
            assertEquals(DiscountShareShowActivity::class.java.name, it.component!!.className)
            assertEquals(1001L, it.getLongExtra("productId", 0))
        }
        a.click(R.id.bottom_bar_cart_container)
        nextStarted(a)!!.let {
            assertEquals(ShopDiscountListActivity::class.java.name, it.component!!.className)
            // The shop id comes from the loaded product, not from the intent that opened the
            // screen.
            assertEquals(9001L, it.getLongExtra("shop_id", 0))
        }
        a.click(R.id.bottom_bar_contact_container)
        assertEquals(HistoryActivity::class.java.name, nextStarted(a)!!.component!!.className)
        assertEquals(a.getString(R.string.new_buy), a.findViewById<TextView>(R.id.toolbar_search_view).hint.toString())
        a.click(R.id.toolbar_search_view)
        assertEquals("exampleapp://search?word=&user_type=&tpwd=", nextStarted(a)!!.dataString)
        a.click(R.id.component_product_detail_simple_info_return_info)
        // The rebate help link opens a web screen that takes its address from the url extra.
        assertEquals("https://api.shop.example/index/fanli/help/lists", nextStarted(a)!!.getStringExtra("url"))
        a.click(R.id.component_product_detail_simple_info_return_info2)
        assertTrue(ShadowDialog.getLatestDialog() is RebateDetailDialog)

        val list = a.getRecyclerView()
        // Scrolls far enough down that the return-to-top button has something to undo; the first
        // visible position afterwards must be 0.
        list.scrollToPosition(15)
        idle()
        a.click(R.id.activity_discount_product_detail_return_top)
        idle()
        assertEquals(0, (list.layoutManager as GridLayoutManager).findFirstVisibleItemPosition())
    }
}
