/*
 * Handles the buy-again tap on an order list item. When buy_again is shown, it opens the discount
 * product detail page; otherwise it hands the item's type and value to PageJumpUtils.handleJump.
 */
package app.order.ui

import android.view.View
import app.jump.PageJumpUtils
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity
import com.dalnolix.business.user.order.OrderListItem

class OrderBuyAgainClickListener(val orderItem : OrderListItem,val activity: CYBaseActivity):View.OnClickListener {
    override fun onClick(view: View?) {
        orderItem.buy_again?.let {
            // A null is_show takes the else branch, the same as false.
            if(it.`is_show`==true){
                // Without data nothing opens, but a null id still opens the page with 0.
                val data = it.data?:return
                val id = data.id?:0L
                DiscountProductDetailActivity.start(activity,id)
            }else{
                PageJumpUtils.handleJump(it.type ?: "", it.value?:"",activity)
            }
        }
    }
}
