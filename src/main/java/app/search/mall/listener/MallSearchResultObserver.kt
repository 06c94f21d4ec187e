/*
 * Receives the response of a new search and loads it as the first page of the fragment's pager.
 */
package app.search.mall.listener

import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.search.mall.MallItem
import com.dalnolix.business.search.mall.MallSearchFragment

class MallSearchResultObserver(val fragment: MallSearchFragment) : CommonSubscriber<ArrayList<MallItem>>() {
    override fun onNext(netResponse: NetResponse<ArrayList<MallItem>>) {
        // The page number is reset to 1 before the data is handed on, so the pager treats this
        // response as page one. Null data becomes an empty list.
        fragment.mHttpRecyclerListBusiness.currentPageNumber = 1
        fragment.mHttpRecyclerListBusiness.handleNetMessage(netResponse.data ?: arrayListOf(), true)
        // The pull-to-refresh spinner stops only after the list has been updated.
        fragment.mRefresh.finishRefresh()
    }

}
