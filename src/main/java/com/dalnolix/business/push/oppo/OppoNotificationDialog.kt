/*
 * Shows a full-screen transparent dialog with a notification prompt image. Tapping the image
 * dismisses the dialog and opens notification settings through HeytapPushManager. The close icon
 * only dismisses it. Every show stores true in SpUtil under OPPO_PUSH_INFO_STATUS, and wasShown
 * reads that flag back.
 */
package com.dalnolix.business.push.oppo

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.util.SpUtil
import com.cy.cy_tools.ui.dialog.CYDialog
import com.dalnolix.R
import com.heytap.msp.push.HeytapPushManager

class OppoNotificationDialog(val activity: Activity) : CYDialog(activity) {

    companion object {
        /**
         * This is the SpUtil key for the shown flag. It is readable anywhere but settable only
         * inside this class.
         */
        var OPPO_PUSH_INFO_STATUS = "OPPO_PUSH_INFO_STATUS"
            private set

        fun wasShown(): Boolean {
            // Returns false if the flag was never written.
            return SpUtil.getBoolean(OPPO_PUSH_INFO_STATUS, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mTransColor = ContextCompat.getColor(activity, android.R.color.transparent)
        // Clears the background and lets the window draw behind the system bars. It also sizes the
        // window to MATCH_PARENT so the prompt sits centered over a transparent screen.
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(mTransColor))
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = mTransColor
            val customView = window.decorView
            customView.setPadding(0, 0, 0, 0)
            customView.setBackgroundColor(mTransColor)
            val lp = window.attributes
            lp.gravity = Gravity.CENTER
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        setContentView(R.layout.dialog_oppo_notification)
        val contentImage = findViewById<ImageView>(R.id.iv_notification_content)
        val closeImage = findViewById<ImageView>(R.id.iv_close_notification)
        closeImage.setOnClickListener { dismiss() }
        contentImage.setImageResource(R.mipmap.ic_notification_prompt)
        contentImage.setOnClickListener {
            dismiss()
            HeytapPushManager.openNotificationSettings()
        }
    }

    override fun show() {
        super.show()
        // The flag is written right after super.show(), so it stays true even if the user closes
        // the dialog without tapping the image.
        SpUtil.put(OPPO_PUSH_INFO_STATUS, true)
    }

}
