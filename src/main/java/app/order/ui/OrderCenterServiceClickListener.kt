/*
 * Opens the page from PageJumpUtils.openKefuPage, using the order center's thisActivity, when
 * tapped.
 */
package app.order.ui

import android.view.View
import app.jump.PageJumpUtils
import com.dalnolix.business.user.order.OrderCenterActivity

class OrderCenterServiceClickListener(val activity : OrderCenterActivity):View.OnClickListener {
    override fun onClick(view: View?) {
        PageJumpUtils.openKefuPage(activity.thisActivity)
    }
}
