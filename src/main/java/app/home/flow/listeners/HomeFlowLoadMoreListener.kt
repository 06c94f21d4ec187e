package app.home.flow.listeners

import com.dalnolix.business.main.fragment.flow.HomeFlowPageFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

/**
 * On a load-more gesture, this keeps load-more enabled on the fragment's refresh layout and sends
 * a data request through its list business with both flags false.
 */
class HomeFlowLoadMoreListener(private val fragment: HomeFlowPageFragment) : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        fragment.mRefresh.setEnableLoadMore(true)
        fragment.mHttpRecyclerListBusiness.sendRequestForData(false, false)
    }
}
