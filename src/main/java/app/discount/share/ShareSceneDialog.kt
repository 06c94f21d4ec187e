/*
 * Bottom-anchored, full-width dialog with a transparent background that lets the user pick a share
 * scene. Its two buttons use DialogSessionClickListener and DialogTimelineClickListener, which
 * dismiss the dialog and pass the matching WeChat scene constant to callBack.
 */
package app.discount.share

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.cy.cy_tools.ui.dialog.CYDialog
import com.dalnolix.R

class ShareSceneDialog(activity: Activity, val callBack: (scene: Int)->Unit): CYDialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share_scene)
        val window = window
        window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            val wl = it.attributes
            wl?.let { win -> win.gravity = Gravity.BOTTOM }
            it.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Clearing the decor padding lets the layout reach both screen edges instead of
            // keeping the default inset.
            it.decorView.setPadding(0, 0, 0, 0)
        }

        findViewById<View>(R.id.dialog_session).setOnClickListener(DialogSessionClickListener(this))
        findViewById<View>(R.id.dialog_timeline).setOnClickListener(DialogTimelineClickListener(this))
    }
}
