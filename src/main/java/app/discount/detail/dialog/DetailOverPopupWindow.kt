/*
 * A drop-down menu with three entries: open the home page, open the user center, or report an
 * error. Each entry's listener receives this popup, so it can reach the activity and the stored
 * anchor. Calling showAsDropDown(anchor) records the anchor, which ShowErrorReportClickListener
 * later uses to place the error popup in the same spot.
 */
package app.discount.detail.dialog

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import app.R
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.blankj.utilcode.util.SizeUtils

class DetailOverPopupWindow(val activity: CYBaseActivity) : PopupWindow(activity) {

    /**
     * Stays null until showAsDropDown(anchor) runs, so the error popup has no anchor if the menu
     * was shown another way.
     */
    var anchorView: View? = null

    lateinit var homeButton: View
    lateinit var userCenterButton: View
    lateinit var submitErrorButton: View

    init {
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        width = LinearLayout.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        // Focusable plus outside-touchable lets a tap outside the menu close it.
        isFocusable = true

        val inflater = LayoutInflater.from(activity)
        val layout = inflater.inflate(R.layout.layout_detail_over_popup_window, null, false)
        setContentView(layout)

        homeButton = layout.findViewById(R.id.tv_home)
        userCenterButton = layout.findViewById(R.id.tv_user_center)
        submitErrorButton = layout.findViewById(R.id.tv_feedback)

        val color = ContextCompat.getColor(activity, android.R.color.transparent)
        setBackgroundDrawable(ColorDrawable(color))

        homeButton.setOnClickListener(OpenHomeClickListener(this))
        userCenterButton.setOnClickListener(OpenUserCenterClickListener(this))
        submitErrorButton.setOnClickListener(ShowErrorReportClickListener(this))
    }

    // Remembers the anchor so the error popup can be shown at the same place later
    override fun showAsDropDown(anchor: View?) {
        // Shifts the menu up by 4dp so it slightly overlaps the anchor; the error popup uses the
        // same offset.
        super.showAsDropDown(anchor, 0, -SizeUtils.dp2px(4f))
        this.anchorView = anchor

    }
}
