/*
 * A dialog announcing that money has arrived, with an HTML message and two buttons. The confirm
 * button only dismisses it. The other button dismisses it and opens url in a web view through
 * WebViewClickListener. The window is made transparent and unpadded so the layout's own shape
 * shows.
 */
package app.discount.detail.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.R
import com.cy.cy_tools.ui.dialog.CYDialog

class MoneyArrivedDialog(
    val activity: Activity,
    val url: String?,
    private val message: String?
) : CYDialog(activity) {

    lateinit var messageView: TextView
    lateinit var confirmButton: TextView
    lateinit var cancelButton: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window
        if (window != null) {
            val color = ContextCompat.getColor(activity, android.R.color.transparent)
            window.decorView.setPadding(0, 0, 0, 0)
            window.decorView.setBackgroundColor(color)
        }

        setContentView(R.layout.layout_money_arrived)
        messageView = findViewById(R.id.dialog_push_money_arrived_text1)
        confirmButton = findViewById(R.id.dialog_push_money_arrived_button1)
        cancelButton = findViewById(R.id.dialog_push_money_arrived_button2)

        messageView.text = Html.fromHtml(message)
        confirmButton.setOnClickListener(MoneyArrivedDismissListener(this))
        cancelButton.setOnClickListener(WebViewClickListener(this))

        // Back presses and outside taps cannot close it, so only the two buttons do.
        setCancelable(false)
    }


}
