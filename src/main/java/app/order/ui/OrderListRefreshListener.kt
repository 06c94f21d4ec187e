/*
 * Handles pull-to-refresh on the order list by calling the fragment's list business performRefresh
 * and then the fragment's loadData, in that order.
 */
package app.order.ui

import com.dalnolix.business.user.order.OrderListFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class OrderListRefreshListener(val fragment : OrderListFragment):OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        fragment.httpRecyclerListBusiness.performRefresh()
        fragment.loadData()
    }
}
