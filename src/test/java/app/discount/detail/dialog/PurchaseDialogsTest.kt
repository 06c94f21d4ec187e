/*
 * These Robolectric tests build each purchase dialog on a fresh HostActivity and check the text it
 * shows from its arguments. They then press a button and check that the dialog closed and what it
 * reported or started. HTML in the given texts is rendered, so tags drop out of the shown text and
 * <br> becomes a line break. The helpers read a TextView by id, click and then idle, read
 * cancelability through the shadow, and take the next started activity, which must be
 * WebViewActivity, as its url extra.
 */
package app.discount.detail.dialog

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.discount.product.CheckOrderDialog
import app.jump.HostActivity
import app.jump.serverData
import com.dalnolix.R
import com.dalnolix.business.discount.detail.model.DiscountProductDetailItem
import com.dalnolix.business.user.order.OrderListItem
import com.dalnolix.business.webview.WebViewActivity
import com.dalnolix.testing.StubServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

/** The purchase dialogs offered to the other screens: they show what they are given and close as their buttons say. */
class PurchaseDialogsTest : StubServerTest() {

    private lateinit var host: HostActivity

    @Before
    fun startHost() {
        // A fresh host per test, so activities started in one test never show up in another.
        host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    }

    /**
     * Reads the text as shown, after HTML rendering.
     */
    private fun Dialog.text(id: Int): String = findViewById<TextView>(id).text.toString()

    private fun Dialog.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Dialog has no public getter for this flag, so the shadow is asked.
     */
    private fun cancelable(dialog: Dialog): Boolean = shadowOf(dialog).isCancelable

    private fun startedWebPage(): String? {
        // Each call takes the intent off the started queue. A second call therefore sees only
        // starts made after the first.
        val intent = shadowOf(host).nextStartedActivity ?: return null
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        return intent.getStringExtra("url")
    }

    @Test
    fun confirmDialogShowsTheTipAndReportsTheConfirm() {
        var confirmed: Boolean? = null
        // callback records the value the dialog reports when its button is pressed.
        val dialog = ConfirmDialog(host, "先<b>领券</b>再下单", null).apply { callback = { confirmed = it } }
        dialog.show()
        // The <b> tags are rendered away, leaving only the words.
        assertEquals("先领券再下单", dialog.text(R.id.dialog_detail_rebate_desc_text1))
        assertEquals("知道了", dialog.text(R.id.dialog_detail_rebate_desc_button1))
        // The icon is the first child of the text's parent layout.
        val icon = (dialog.findViewById<View>(R.id.dialog_detail_rebate_desc_text1).parent as ViewGroup).getChildAt(0)
        assertEquals(View.GONE, icon.visibility)
        dialog.click(R.id.dialog_detail_rebate_desc_button1)
        assertFalse(dialog.isShowing)
        // The confirm button reports true.
        assertEquals(true, confirmed)
    }

    @Test
    fun processDialogShowsThePlatformThenClosesAndGoesOn() {
        // Types 1, 4 and 6 with an empty text all show a dialog whose platform line stays hidden.
        for (type in listOf(1, 4, 6)) {
            val dialog = DetailProcessDialog.show(host, type, "")
            assertTrue(dialog.isShowing)
            assertEquals(View.GONE, dialog.findViewById<View>(R.id.dialog_process_to_platform_text1).visibility)
            dialog.dismiss()
        }
        var goneOn = false
        // Type 3 with a text shows it and takes a callback that runs once the dialog moves on.
        val dialog = DetailProcessDialog.show(host, 3, "正在前往<b>京东</b>") { goneOn = true }
        assertEquals("正在前往京东", dialog.text(R.id.dialog_process_to_platform_text1))
        // Nothing is clicked here; the dialog's own delay closes it and runs the callback.
        waitFor(15000) { goneOn }
        assertFalse(dialog.isShowing)
        // only the four platforms' types exist
        assertTrue(runCatching { DetailProcessDialog.show(host, 2, "") }.isFailure)
    }

    @Test
    fun rebateDescDialogClosesOnItsButton() {
        val dialog = RebateDescDialog(host, "返利将在<br>确认收货后到账").apply { show() }
        // <br> becomes a newline in the shown text.
        assertEquals("返利将在\n确认收货后到账", dialog.text(R.id.dialog_finished_rebate_desc_text1))
        assertEquals("我知道了", dialog.text(R.id.dialog_finished_rebate_desc_button1))
        dialog.click(R.id.dialog_finished_rebate_desc_button1)
        assertFalse(dialog.isShowing)
    }

    /**
     * subsidy_status is true whenever a subsidy is given, even zero. So the zero case below checks
     * hiding by amount, not by the flag.
     */
    private fun order(subsidy: BigDecimal?) = OrderListItem().apply {
        title = "纯棉T恤"
        url = "https://www.example.org/order/9"
        payamount = BigDecimal("59.9")
        commission = BigDecimal("3.2")
        this.subsidy = subsidy
        subsidy_status = subsidy != null
    }

    @Test
    fun checkOrderDialogShowsTheOrderAndOpensIt() {
        val dialog = CheckOrderDialog(host, order(BigDecimal("1.5"))).apply { show() }
        assertEquals("纯棉T恤", dialog.text(R.id.dialog_discount_check_order_title))
        // 59.9 is shown with two decimals as 59.90.
        assertEquals("实付金额：¥59.90", dialog.text(R.id.dialog_discount_check_order_money))
        // A commission of 3.2 shows as ¥3.20.
        assertEquals("¥3.20", dialog.text(R.id.dialog_discount_check_order_return_amount))
        // A subsidy of 1.5 shows as 1.50 in the addition line.
        assertEquals("(含红包补贴1.50元)", dialog.text(R.id.dialog_discount_check_rebate_amount_addition))
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.dialog_discount_check_order_image_header).visibility)
        // The dialog is not cancelable, so back and outside touches don't close it; only its
        // buttons do.
        assertFalse(cancelable(dialog))
        dialog.click(R.id.dialog_discount_check_order_positive_button)
        assertFalse(dialog.isShowing)
        // The positive button opens the order's url in the in-app web view.
        assertEquals("https://www.example.org/order/9", startedWebPage())

        val noSubsidy = CheckOrderDialog(host, order(BigDecimal.ZERO)).apply { show() }
        // With a zero subsidy the addition line is gone even though subsidy_status is true.
        assertEquals(View.GONE, noSubsidy.findViewById<View>(R.id.dialog_discount_check_rebate_amount_addition).visibility)
        noSubsidy.click(R.id.dialog_discount_check_order_ignore_button)
        assertFalse(noSubsidy.isShowing)
        // The ignore button closes the dialog and starts nothing.
        assertNull(startedWebPage())
    }

    @Test
    fun moneyArrivedDialogClosesOrOpensItsPage() {
        val dialog = MoneyArrivedDialog(host, "https://www.example.org/cash", "返利<b>3.20</b>元已到账").apply { show() }
        assertEquals("返利3.20元已到账", dialog.text(R.id.dialog_push_money_arrived_text1))
        // Like the order dialog, this one closes only by its buttons.
        assertFalse(cancelable(dialog))
        dialog.click(R.id.dialog_push_money_arrived_button2)
        assertFalse(dialog.isShowing)
        // button2 opens the page passed as the first argument.
        assertEquals("https://www.example.org/cash", startedWebPage())
        val closing = MoneyArrivedDialog(host, "https://www.example.org/cash", "").apply { show() }
        closing.click(R.id.dialog_push_money_arrived_button1)
        assertFalse(closing.isShowing)
        // button1 only closes; no page is started.
        assertNull(startedWebPage())
    }

    @Test
    fun rebateDetailDialogShowsTheRebateAndGoesOn() {
        // A commission of 3.2 must show as ¥3.20 in the estimated rebate line.
        val item = DiscountProductDetailItem().apply { title = "纯棉T恤"; commission = BigDecimal("3.2") }
        var result: Boolean? = null
        val dialog = RebateDetailDialog(host, item, false).apply { callBack = { result = it }; show() }
        assertEquals("纯棉T恤", dialog.text(R.id.dialog_detail_rebate_desc_text1))
        assertEquals("预计返利：¥3.20", dialog.text(R.id.dialog_detail_rebate_desc_text2))
        assertFalse(cancelable(dialog))
        dialog.click(R.id.dialog_detail_rebate_desc_button1)
        // The button reports true through callBack before the dialog closes.
        assertEquals(true, result)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun errorReportPopupListsTheServersErrorTypesAndCloses() {
        // showAsDropDown needs an attached anchor, so a bare View is made the host's content.
        val anchor = View(host).also { host.setContentView(it) }
        val popup = ErrorReportPopup(host).apply { showAsDropDown(anchor) }
        // The rows arrive after the popup's request to the server. More than one child means at
        // least one server row sits beside the close row.
        waitFor(15000) { popup.errorContainer.childCount > 1 }
        val rows = (0 until popup.errorContainer.childCount).map { (popup.errorContainer.getChildAt(it) as TextView).text.toString() }
        // The expected titles come from the same common/error_list answer, so the test follows
        // whatever the server returns.
        val types = serverData("common/error_list", "").asJsonObject["list"].asJsonArray.map { it.asJsonObject["title"].asString }
        // The rows are the server titles in order, with the close row last.
        assertEquals(types + host.getString(R.string.order_close), rows)
        // Clicking the last row, the close row, dismisses the popup.
        popup.errorContainer.getChildAt(rows.size - 1).performClick()
        assertFalse(popup.isShowing)
    }
}
