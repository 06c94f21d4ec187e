/*
 * Shows a rebate explanation dialog with an HTML message and one button with fixed text that
 * closes it through DialogDismissListener. Its window decor is made transparent and unpadded so
 * the layout's background defines the visible shape.
 */
package app.discount.detail.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.R
import com.cy.cy_tools.ui.dialog.CYDialog

class RebateDescDialog(private val activity: Activity, private val message: String?) : CYDialog(activity) {

    lateinit var messageView: TextView
    lateinit var button: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window
        if (window != null) {
            val color = ContextCompat.getColor(activity, android.R.color.transparent)
            window.decorView.setPadding(0, 0, 0, 0)
            window.decorView.setBackgroundColor(color)
        }

        setContentView(R.layout.layout_dialog_rebate_desc)
        messageView = findViewById(R.id.dialog_finished_rebate_desc_text1)
        button = findViewById(R.id.dialog_finished_rebate_desc_button1)

        messageView.text = Html.fromHtml(message)
        button.setOnClickListener(DialogDismissListener(this))
        // The label is always this fixed text; no caller-supplied label is used.
        button.text = "我知道了"
    }


}
