/*
 * Full-screen, non-cancelable dialog built entirely in onCreate from the OrderListItem passed in,
 * showing its logo, title, paid amount and commission. The window is made transparent and
 * stretched to the screen before the layout is set, and only then are views looked up and filled.
 * The ignore button is handled by DismissClickListener and the positive button by
 * OpenWebClickListener, both given this dialog. A header icon and a subsidy note are shown or
 * hidden from the item's subsidy_status and subsidy fields.
 */
package app.discount.product

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.jump.GlideImageLoader
import com.cy.cy_tools.ui.dialog.CYDialog
import com.cy.cy_tools.util.BigDecimalUtils
import com.dalnolix.R
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity
import com.dalnolix.business.user.order.OrderListItem
import java.math.BigDecimal

class CheckOrderDialog(
    val activity: Activity,
    val item: OrderListItem
) : CYDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only a DiscountProductDetailActivity host stops its order-check button. Other hosts skip
        // this step.
        if (activity is DiscountProductDetailActivity) {
            activity.stopCheckButton()
        }

        // Resolved once and reused so the window background, status bar and decor view all become
        // transparent, leaving only the layout's own content visible.
        val colorID = ContextCompat.getColor(activity, android.R.color.transparent)

        window?.let {
            it.setBackgroundDrawable(ColorDrawable(colorID))
            // This flag is what lets the statusBarColor set on the next line take effect.
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            it.statusBarColor = colorID
            // Clearing the decor view's padding lets the MATCH_PARENT layout reach the window
            // edges.
            it.decorView.setPadding(0, 0, 0, 0)
            it.decorView.setBackgroundColor(colorID)
            //设置window属性
            it.attributes.apply {
                gravity = Gravity.CENTER
                height = ViewGroup.LayoutParams.MATCH_PARENT
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }

        setContentView(R.layout.dialog_discount_check_order)

        GlideImageLoader.loadRoundedImage(
            activity, item.logo ?: "", findViewById<ImageView>(R.id.dialog_discount_check_order_image)
        )

        findViewById<TextView>(R.id.dialog_discount_check_order_title).text = item.title

        // Both amount rows go through bigDecimalToString; the second row shows the commission
        // field, prefixed only with the currency sign.
        findViewById<TextView>(R.id.dialog_discount_check_order_money).text =
            String.format(
                "实付金额：¥%s",
                BigDecimalUtils.bigDecimalToString(item.payamount)
            )

        findViewById<TextView>(R.id.dialog_discount_check_order_return_amount).text =
            String.format(
                "¥%s",
                BigDecimalUtils.bigDecimalToString(item.commission)
            )

        findViewById<TextView>(R.id.dialog_discount_check_order_ignore_button)
            .setOnClickListener(DismissClickListener(this))
        findViewById<TextView>(R.id.dialog_discount_check_order_positive_button)
            .setOnClickListener(OpenWebClickListener(this))

        val imageHolder = findViewById<ImageView>(R.id.dialog_discount_check_order_image_header)
        val subsidyStatus = item.subsidy_status
        // subsidy_status is nullable, so null is treated the same as false and hides the header
        // image; only true shows it.
        if (subsidyStatus == null || subsidyStatus == false) {
            imageHolder.visibility = View.GONE
        } else {
            imageHolder.apply {
                visibility = View.VISIBLE
                setImageResource(R.drawable.product_detail_tips_icon)
            }
        }

        val subsidy: BigDecimal? = item.subsidy
        // This note is driven by the subsidy amount, not by subsidy_status above, so the header
        // icon and the note can show or hide independently.
        if (BigDecimalUtils.isZero(subsidy)) {
            findViewById<TextView>(R.id.dialog_discount_check_rebate_amount_addition).visibility =
                View.GONE
        } else {
            findViewById<TextView>(R.id.dialog_discount_check_rebate_amount_addition).apply {
                visibility = View.VISIBLE
                text =
                    "(含红包补贴${BigDecimalUtils.bigDecimalToString(subsidy)}元)"
            }
        }

        // Back presses and outside touches do not close the dialog, so it closes only through code
        // such as its buttons' listeners.
        setCancelable(false)
    }
}
