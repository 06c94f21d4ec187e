/*
 * Swaps the menu for a new ErrorReportPopup at the menu's stored anchor, using the same 4dp upward
 * offset, so the error list appears where the menu was.
 */
package app.discount.detail.dialog

import android.view.View
import com.blankj.utilcode.util.SizeUtils

class ShowErrorReportClickListener(private val dialog: DetailOverPopupWindow) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        ErrorReportPopup(dialog.activity).showAsDropDown(
            dialog.anchorView,
            0,
            -SizeUtils.dp2px(4f)
        )
    }
}
