/*
 * Pull-to-refresh handler: each refresh gesture on the layout makes the fragment reload its list
 * through its HTTP binding method.
 */
package app.search.ui

import com.dalnolix.business.search.SearchResultActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class PddSearchRefreshListener(
        private val fragment: SearchResultActivity.PddSearchListFragment
) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) = fragment.bindRecyclerHttpBusiness()

}
