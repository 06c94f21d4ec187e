/*
 * Subscriber that turns an order-status response into a "buying" banner at the top of the user
 * center. It inflates the layout, wraps it in the order list's status holder, binds it with the
 * order list's shared routine and makes it open the order center.
 */
package app.user.listeners

import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.cy.cy_tools.network.NetResponse
import com.dalnolix.R
import com.dalnolix.business.main.fragment.user.UserCenterFragment
import com.dalnolix.business.user.order.OrderBuyStatusItem
import com.dalnolix.business.user.order.OrderListFragment
import app.network.api.CommonSubscriber

class OrderBuyStatusCallback(
    val fragment: UserCenterFragment,
    val container: RelativeLayout
) : CommonSubscriber<OrderBuyStatusItem>() {
    override fun onNext(netResponse: NetResponse<OrderBuyStatusItem>) {
        netResponse.data?.also {
            // Both an empty container and a true status are required, so a repeated response never
            // stacks a second banner.
            if (container.childCount == 0 && it.status == true) {
                // 顶部的抢购中订单

                val view = LayoutInflater.from(fragment.thisActivity).inflate(R.layout.item_order_status_buying, container, false)
                val holder = OrderListFragment.StatusViewHolder(view)
                container.addView(holder.itemView)

                fragment.thisActivity?.also { itt ->
                    OrderListFragment.bindStatus(itt, it, holder)
                    holder.itemView.setOnClickListener(
                        OrderBuyStatusClickListener(
                            this
                        )
                    )
                }
            }
        }
    }
}
