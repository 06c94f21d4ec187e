/*
 * Configures the shared paged-list loader for mall search results. Requests go by POST to the mall
 * search path, and pages of MallItem go to the refresh layout and adapter that the base class
 * receives. An empty result set is shown through the fragment's placeholder.
 */
package app.search.mall.listener

import app.network.api.ApiPaths
import app.network.api.PagedListBusiness
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.search.mall.MallItem
import com.dalnolix.business.search.mall.MallSearchFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MallSearchPagingBusiness
    (
    val fragment: MallSearchFragment,
    activity: CYBaseActivity,
    page: CYBaseActivity,
    refresh: SmartRefreshLayout,
    adapter: BaseQuickAdapter<*, *>
) :
    PagedListBusiness<ArrayList<MallItem>, MallItem>(page, refresh, adapter) {

    override fun getUrlPath(): String {
        return ApiPaths.MallPaths.mallSearch
    }

    override fun getRequestMethod(): String {
        return BaseApiManager.RequestMethod.POST
    }

    // Override hook that swaps the list for the fragment's empty placeholder, with a fixed
    // no-results message.
    override fun dontHaveAnyData() {
        fragment.mPlaceViewHolder.showEmptyView("没有结果")
    }
}
