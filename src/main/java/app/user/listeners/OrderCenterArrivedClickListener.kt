/*
 * Opens the order center with 2 for the arrived-orders entry; the all-orders entry passes 0 and
 * the pending entry passes 1.
 */
package app.user.listeners

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.user.order.OrderCenterActivity

class OrderCenterArrivedClickListener(
    val activity: CYBaseActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        OrderCenterActivity.start(
            activity, 2
        )
    }

}
