/*
 * A paged POST request for the home discount list, built on PagedListBusiness with the given
 * activity, refresh layout and adapter. After the base class has handled each response, the
 * fragment's list becomes visible and its preload image is hidden, but only once the adapter holds
 * at least one item. While the adapter is empty, both views keep their current visibility.
 */
package app.home.flow.listeners

import android.view.View
import app.network.api.ApiPaths
import app.network.api.PagedListBusiness
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.main.fragment.flow.HomeFlowPageFragment
import com.dalnolix.business.main.fragment.flow.model.HomeDiscountList
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class HomeDiscountListRequest(

    private val fragment: HomeFlowPageFragment,
    private val activity: CYBaseActivity, aty: CYBaseActivity,
    layout: SmartRefreshLayout, adapter: BaseQuickAdapter<HomeDiscountList.HomeDiscountItem, *>)

    : PagedListBusiness<HomeDiscountList, HomeDiscountList.HomeDiscountItem>(aty, layout, adapter) {

    override fun getRequestMethod(): String =
        BaseApiManager.RequestMethod.POST

    override fun getUrlPath(): String =
        ApiPaths.indexDiscountList

    override fun handleNetMessagePost(netResponse: NetResponse<HomeDiscountList>) {
        // The size check runs after the base handling, so it sees the adapter data as the base
        // class leaves it.
        super.handleNetMessagePost(netResponse)

        if (mAdapter.data.size > 0) {
            fragment.mDataRecyclerView.visibility = View.VISIBLE
            fragment.mPreLoadImage.visibility = View.GONE
        }
    }
}
