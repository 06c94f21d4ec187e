package app.order.ui

import android.app.Activity
import android.view.View
import app.jump.PageJumpUtils
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.user.order.OrderListItem

class OrderIdDetailAltClickListener(val activity : CYBaseActivity?,val orderItem : OrderListItem):View.OnClickListener {
    override fun onClick(view: View?) {
        // Same target as OrderIdDetailClickListener: the detail page, with a null id sent as 0.
        PageJumpUtils.openOrderDetail(activity as Activity,orderItem.id?:0L)
    }
}
