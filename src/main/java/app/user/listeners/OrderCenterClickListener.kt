package app.user.listeners

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.user.order.OrderCenterActivity

/**
 * 跳至个人中心-订单中心
 */
class OrderCenterClickListener(private val activity: CYBaseActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Starts the order center, passing 1 as the launcher's second argument.
        OrderCenterActivity.launcher.start(activity, 1)
    }
}
