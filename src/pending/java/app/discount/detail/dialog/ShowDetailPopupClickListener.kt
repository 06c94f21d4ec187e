package app.discount.detail.dialog

import android.view.View
import d.b.a.b.g_2

class ShowDetailPopupClickListener(private val dialog: DetailOverPopupWindow) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        // Reuses the anchor and upward offset that DetailOverPopupWindow itself was shown with.
        ErrorReportPopup(dialog.activity).showAsDropDown(
            dialog.anchorView,
            0,
            -g_2.a(4f)
        )
    }
}
