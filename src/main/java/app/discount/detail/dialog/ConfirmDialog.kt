/*
 * Shows a confirmation dialog with an HTML-formatted message and a single button whose label falls
 * back to a fixed text when none is given. The window's decor view is made transparent and
 * unpadded so the layout's own background shapes the dialog. Clicking the button goes through
 * ConfirmClickListener, which dismisses the dialog and then calls callback with true.
 */
package app.discount.detail.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.R
import com.cy.cy_tools.ui.dialog.CYDialog

class ConfirmDialog(
    private val activity: Activity,
    private val message: String?,
    private val buttonText: String?
) : CYDialog(activity) {

    lateinit var messageView: TextView
    lateinit var confirmButton: TextView

    /**
     * Must be assigned before the button is clicked, since ConfirmClickListener reads it and an
     * unassigned lateinit property throws.
     */
    lateinit var callback: (Boolean) -> Unit


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window
        if (window != null) {
            val color = ContextCompat.getColor(activity, android.R.color.transparent)
            window.decorView.setPadding(0, 0, 0, 0)
            window.decorView.setBackgroundColor(color)
        }

        setContentView(R.layout.layout_dialog_confirm)
        messageView = findViewById(R.id.dialog_detail_rebate_desc_text1)

        // Hides the first child of the message view's parent, so the shared layout shows without
        // its leading icon.
        val iconView = (messageView.parent as ViewGroup).getChildAt(0)
        iconView.visibility = View.GONE
        confirmButton = findViewById(R.id.dialog_detail_rebate_desc_button1)

        messageView.text = Html.fromHtml(message)
        confirmButton.setOnClickListener(ConfirmClickListener(this))
        // A null or empty buttonText both use the default label.
        if (buttonText.isNullOrEmpty()) {
            confirmButton.text = "知道了"
        } else {
            confirmButton.text = buttonText
        }
    }


}
