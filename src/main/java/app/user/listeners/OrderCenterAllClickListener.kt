/*
 * Opens the order center with 0 for the all-orders entry; the pending and arrived entries pass 1
 * and 2.
 */
package app.user.listeners

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.user.order.OrderCenterActivity

class OrderCenterAllClickListener(
    val activity: CYBaseActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        OrderCenterActivity.start(
            activity, 0
        )
    }

}
