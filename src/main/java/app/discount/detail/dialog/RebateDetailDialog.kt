/*
 * A dialog that shows a product's title and its expected rebate, with one button that calls
 * callBack with true and then closes the dialog through RebateButtonClickListener. The views are
 * bound in onCreate, so the texts appear when the dialog is first shown. callBack must be assigned
 * before the button is pressed.
 */
package app.discount.detail.dialog

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cy.cy_tools.ui.dialog.CYDialog
import com.cy.cy_tools.util.BigDecimalUtils
import com.dalnolix.R
import com.dalnolix.business.discount.detail.model.DiscountProductDetailItem

/**
 * 返利详情弹窗
 */
class RebateDetailDialog(
    private val activity: Activity,
    private val detailItem : DiscountProductDetailItem,
    private val cancelable: Boolean = true
) : CYDialog(activity) {

    lateinit var callBack : (isCanceled : Boolean) -> Unit
    /**
     * Kotlin already generates a JVM setter named setCallBack for the property, so this function
     * is renamed on the JVM to avoid a clashing signature.
     */
    @JvmName("setCallBackOf") fun setCallBack(callBack: (isCanceled: Boolean) -> Unit) { this.callBack = callBack }

    private lateinit var mDescText1 : TextView

    private lateinit var mDescText2 : TextView

    private lateinit var mButton1 : TextView

    private lateinit var mCountDownTimer : CountDownTimer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window?.let { window ->
            val bgColor = ContextCompat.getColor(activity, android.R.color.transparent)
            // Zero padding and a transparent window background let the layout's own shape fill the
            // window.
            window.decorView.setPadding(0, 0, 0, 0)
            window.decorView.setBackgroundColor(bgColor)
        }
        setContentView(R.layout.dialog_get_checking_comment)
        mDescText1 = findViewById(R.id.dialog_detail_rebate_desc_text1)
        mDescText2 = findViewById(R.id.dialog_detail_rebate_desc_text2)
        mButton1 = findViewById(R.id.dialog_detail_rebate_desc_button1)
        mButton1.setOnClickListener(RebateButtonClickListener(this))
        // The product and the rebate it earns, as the detail page shows them
        mDescText1.text = detailItem.title
        mDescText2.text = "预计返利：¥${BigDecimalUtils.bigDecimalToString(detailItem.commission)}"
        setCancelable(cancelable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            // Catching Throwable also covers UninitializedPropertyAccessException when the timer
            // was never assigned, so detaching does not crash.
            mCountDownTimer.cancel()
        }
        catch (e : Throwable){
            e.printStackTrace()
        }
    }
}
