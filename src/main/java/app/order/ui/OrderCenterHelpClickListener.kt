/*
 * Opens the help page through PageJumpUtils.openUsHelp, using the order center's thisActivity,
 * when tapped.
 */
package app.order.ui

import android.view.View
import app.jump.PageJumpUtils
import com.dalnolix.business.user.order.OrderCenterActivity

class OrderCenterHelpClickListener(val activity : OrderCenterActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        PageJumpUtils.openUsHelp(activity.thisActivity)
    }
}
