/*
 * Full-screen dialog with a transparent background that offers a retry or leaving. The header goes
 * through TimeoutCloseClick, which dismisses the dialog and finishes the host activity. The button
 * goes through TimeoutRetryClick, which runs callBack and then dismisses. Back also finishes the
 * activity, so only the button keeps the activity open.
 */
package app.setting.click

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cy.cy_tools.ui.dialog.CYDialog
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.R

class TimeoutDialog(val activity: Activity, val callBack: () -> Unit) : CYDialog(activity, R.style.ShareDialog) {
    /**
     * These lateinit views are bound in onCreate, so they cannot be used before the dialog is
     * first shown.
     */
    private lateinit var topHeader: View
    private lateinit var infoText: TextView
    private lateinit var button: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val backColor = ContextCompat.getColor(activity, android.R.color.transparent)

        window?.apply {
            ToolbarComponent.setStatusBarDarkText(this)
            setBackgroundDrawable(ColorDrawable(backColor))
            attributes.gravity = Gravity.CENTER
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            decorView.setPadding(0, 0, 0, 0)
        }

        setCancelable(true)
        setContentView(R.layout.timeout_dialog_layout)

        topHeader = findViewById(R.id.dialog_time_out_top_header)
        infoText = findViewById(R.id.dialog_time_out_info_text)
        button = findViewById(R.id.dialog_time_out_info_button)

        topHeader.setOnClickListener(TimeoutCloseClick(this))
        button.setOnClickListener(TimeoutRetryClick(this))
    }

    /**
     * The dialog is cancelable, so back reaches this method. Finishing the activity here makes
     * back act like the header's close.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        activity.finish()
    }
}
