/*
 * Subscriber that hands the recent-order list to the given function on each response; a missing
 * data field becomes an empty list, so the function never receives null.
 */
package app.user.listeners

import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.main.fragment.user.RecentOrderHelper
import app.network.api.CommonSubscriber

class RecentOrderListCallback(
    val callback: (list: ArrayList<RecentOrderHelper.LastOrderItem>) -> Unit
) : CommonSubscriber<ArrayList<RecentOrderHelper.LastOrderItem>>() {
    override fun onNext(netResponse: NetResponse<ArrayList<RecentOrderHelper.LastOrderItem>>) {
        callback(netResponse.data ?: arrayListOf())
    }
}
