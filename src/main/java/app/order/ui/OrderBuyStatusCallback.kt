/*
 * Stores the buy-status response on the fragment and, when the status is true, adds a status
 * header to the fragment's order list.
 */
package app.order.ui

import android.view.LayoutInflater
import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.NetResponse
import com.dalnolix.R
import com.dalnolix.business.user.order.OrderBuyStatusItem
import com.dalnolix.business.user.order.OrderListFragment

class OrderBuyStatusCallback(val fragment : OrderListFragment) : CommonSubscriber<OrderBuyStatusItem>() {
    override fun onNext(t: NetResponse<OrderBuyStatusItem>) {
        t.data?.let {
            fragment.orderBuyStatusItem = it
            // Checking headerLayoutCount keeps repeat responses from adding a second header, and a
            // null or false status adds none.
            if(fragment.orderListAdapter.headerLayoutCount==0 && it.status==true){
                // The header is inflated against the recycler view without being attached, because
                // addHeaderView places it.
                fragment.statusViewHolder = OrderListFragment.StatusViewHolder(LayoutInflater.from(fragment.thisActivity).inflate(R.layout.order_list_status_header,fragment.mDataRecyclerView,false))
                fragment.orderListAdapter.addHeaderView(fragment.statusViewHolder.itemView)
                // If the fragment has no activity, binding is skipped and the header is left
                // unbound.
                fragment.thisActivity?.let {activity->
                    OrderListFragment.bindStatus(activity,it,fragment.statusViewHolder)
                }
            }
        }
    }
}
