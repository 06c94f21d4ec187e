/*
 * Opens the detail page for the held order on tap and passes 0 as the id when the order has none.
 */
package app.order.ui

import android.app.Activity
import android.view.View
import app.jump.PageJumpUtils
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.user.order.OrderListItem

class OrderIdDetailClickListener(val activity : CYBaseActivity?,val orderItem : OrderListItem):View.OnClickListener {
    override fun onClick(view: View?) {
        PageJumpUtils.openOrderDetail(activity as Activity,orderItem.id?:0L)
    }
}
