package app.user.listeners

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.user.order.OrderCenterActivity

class OrderCenterAllAltClickListener(
    val activity: CYBaseActivity
) : View.OnClickListener {
    /**
     * Same as OrderCenterAllClickListener: opens the order center with 0.
     */
    override fun onClick(v: View?) {
        OrderCenterActivity.launcher.start(
            activity, 0
        )
    }

}
