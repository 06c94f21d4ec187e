package app.home.flow.listeners

import com.dalnolix.business.main.fragment.flow.HomeFlowPageFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class HomeFlowRefreshListener(private val fragment: HomeFlowPageFragment) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        val data = fragment.mAdapter.data
        // Only the items of view type 40 survive a refresh
        for (idx in (data.size - 1) downTo 0) {
            val item = data[idx]
            if (item.androidViewType == null || item.androidViewType != 40) {
                data.remove(item)
            }
        }
        // The rows went from the adapter's list itself, so the list view is told.
        fragment.mAdapter.notifyDataSetChanged()
        // Paging restarts at 1 before the new request is sent.
        fragment.mHttpRecyclerListBusiness.currentPageNumber = 1
        fragment.requestHomeDiscountList()
        fragment.mHttpRecyclerListBusiness.sendRequestForData(false, false)
    }
}
