/*
 * Opens the order center with 1 for the pending-orders entry; the all-orders entry passes 0 and
 * the arrived entry passes 2.
 */
package app.user.listeners

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.user.order.OrderCenterActivity

class OrderCenterPendingClickListener(
    val activity: CYBaseActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        OrderCenterActivity.start(
            activity, 1
        )
    }

}
