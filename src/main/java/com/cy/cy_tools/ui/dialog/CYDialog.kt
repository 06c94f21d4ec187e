/*
 * Dialog base that won't show over a finishing or destroyed activity, skips dismissal while a
 * destroyed CYBaseActivity owns it, and calls an optional ScheduleDialogInterface after each
 * dismiss that goes through.
 */
package com.cy.cy_tools.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.util.Log

import com.cy.cy_tools.ui.activity.CYBaseActivity

open class CYDialog(val mActivity: Activity, themeResId: Int = 0) : Dialog(mActivity, themeResId) {

    lateinit var dialogInterface: ScheduleDialogInterface

    @JvmName("setDialogInterfaceOf")
    fun setDialogInterface(dialogInterface: ScheduleDialogInterface) {
        this.dialogInterface = dialogInterface
    }
    override fun show() {
        Log.v("CYDialog", "activity = $mActivity, dialog = $this, show")
        if (mActivity.isFinishing || mActivity.isDestroyed){
            return
        }
        super.show()
    }

    override fun dismiss() {
        // Only a CYBaseActivity host is checked here; any other activity type always reaches
        // super.dismiss().
        if ((mActivity as? CYBaseActivity)?.isDestroyed == true){
            return
        }
        super.dismiss()
        // The listener is optional; this guard avoids an UninitializedPropertyAccessException when
        // none was set.
        if (::dialogInterface.isInitialized)
            dialogInterface.onDismiss()
        Log.v("CYDialog", "activity = $mActivity, dialog = $this, dismiss")

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Log.v("CYDialog", "activity = $mActivity, dialog = $this, onWindowFocusChanged, hasFocus = $hasFocus")



    }


}
