/*
 * Handles a help-center click by reporting the "helper_center" event, then opening the help list
 * page from the stored activity.
 */
package app.user.listeners

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import app.jump.PageJumpUtils
import app.client.business.stats.EventReporter

class HelperCenterClickListener(
    val activity: CYBaseActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        EventReporter.instance.reportTypeEvent("helper_center")
        PageJumpUtils.openHelpLists(activity)
    }

}
