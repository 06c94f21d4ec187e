/*
 * Drives the tip-then-confirm buying flow of a product against the stub server. Each test logs a
 * user in, hosts a ListTestHost and builds a ProductDiscountItem from the stub's products data. It
 * then clicks that item's ProductTipClickListener and confirms the ConfirmDialog. Afterwards it
 * checks the order-placing request the stub received, the intent started for the buy link, and the
 * dialogs that follow. Dialogs are read through ShadowDialog.getLatestDialog, so each wait must
 * see the expected dialog class before the next line casts it.
 */
package com.dalnolix.business.main.fragment.discount.page.viewholder

import android.view.View
import app.discount.detail.dialog.ConfirmDialog
import app.discount.detail.dialog.RebateDescDialog
import app.discount.page.click.ProductTipClickListener
import app.search.ui.PurchaseRemindDialog
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.dalnolix.business.main.fragment.discount.page.ListTestHost
import com.dalnolix.business.main.fragment.discount.page.launch
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.user.collect.CollectActivity
import com.dalnolix.testing.StubServerTest
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.objects
import stubserver.str
import java.util.concurrent.atomic.AtomicBoolean

class BaseProductViewHolderTest : StubServerTest() {

    /**
     * Parses the stub's products entry with this id through the server's own gson, so the item
     * matches the list's data; first throws NoSuchElementException if no entry has the id.
     */
    private fun product(id: Long): ProductDiscountItem = server.gson.fromJson(
        server.data.array("products").objects().first { it.get("id").asLong == id }, ProductDiscountItem::class.java)

    private fun confirmTip(host: ListTestHost, item: ProductDiscountItem) {
        ProductTipClickListener(host, item).onClick(View(host))
        // The dialog may appear only after asynchronous work, so this wait guards the cast on the
        // next line.
        waitFor { (ShadowDialog.getLatestDialog() as? ConfirmDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as ConfirmDialog).confirmButton.performClick()
    }

    @Test
    fun taobaoProductGoesThroughOrderPlaceToTaobao() {
        // Logs in with tb_bind_status set to 2 in the stub's user fields; the rest of the test
        // expects the flow to reach the buy link with that user.
        loginUser(fields = mapOf("tb_bind_status" to 2))
        val host = launch<ListTestHost>()
        val buyUrl = server.data.array("products").objects().first { it.get("id").asLong == 1001L }.str("coupon_share_url")
        // Cleared so the wait below only passes on a URL set by this click, not one left by an
        // earlier test.
        AlibcTrade.lastUrl = null
        confirmTip(host, product(1001))
        waitFor { AlibcTrade.lastUrl == buyUrl }
        // The order/place body must name the product as d_id 1001.
        assertEquals(1001L, JsonParser.parseString(server.lastRequest("order/place")!!.body).asJsonObject.get("d_id").asLong)
        assertEquals(buyUrl, shadowOf(host).nextStartedActivity.dataString)
        // the finished tip waits for the user's return
        waitFor { ShadowDialog.getLatestDialog() is RebateDescDialog }
        assertEquals("下单成功后，返利将在确认收货后到账", (ShadowDialog.getLatestDialog() as RebateDescDialog).messageView.text.toString())
    }

    @Test
    fun pinduoduoProductOpensPinduoduoOrRemindsFirst() {
        val user = loginUser()
        // state creates the pdd_bind flag as false when absent; setting it true is what this test
        // relies on for the bind-status check to let the product open.
        user.state("pdd_bind") { AtomicBoolean(false) }.set(true)
        val host = launch<ListTestHost>()
        // a product earning a rebate opens in Pinduoduo at once
        val item = product(1039)
        confirmTip(host, item)
        // Waits for both the bind-status reply and a started activity, so the request and intent
        // checks below see the whole chain.
        waitFor { server.lastRequest("user/getUserPddBindStatus")?.status == 200 && shadowOf(host).peekNextStartedActivity() != null }
        assertEquals(1039L, JsonParser.parseString(server.lastRequest("pinduoduo/place")!!.body).asJsonObject.get("id").asLong)
        assertEquals(item.item_url, shadowOf(host).nextStartedActivity.dataString)
        waitFor { ShadowDialog.getLatestDialog() is RebateDescDialog }
        ShadowDialog.getLatestDialog().dismiss()

        // one earning none asks first (after the finished tip); collecting it opens the collection
        confirmTip(host, product(1038))
        // Matches 1038 anywhere in the body text, so the second place request is known to have
        // been sent before the dialog is dismissed.
        waitFor { server.lastRequest("pinduoduo/place")?.body?.contains("1038") == true
            && ShadowDialog.getLatestDialog() is RebateDescDialog }
        ShadowDialog.getLatestDialog().dismiss()
        // The reminder is expected only after the rebate dialog is dismissed, so the wait follows
        // the dismiss.
        waitFor { (ShadowDialog.getLatestDialog() as? PurchaseRemindDialog)?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(com.dalnolix.R.id.dialog_pdd_purchase_remind_positive_button).performClick()
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        assertEquals(CollectActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        assertEquals("1038", JsonParser.parseString(server.lastRequest("center/collect/add")!!.body).asJsonObject.get("browse_id").asString)
    }
}
