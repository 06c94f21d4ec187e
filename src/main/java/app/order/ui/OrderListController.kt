/*
 * Drives OrderListFragment's paged order list on top of PagedListBusiness, which receives the
 * refresh layout and adapter. Each page request is a POST to ApiPaths.orderByUser, with the
 * fragment's status added as a filter. The fragment's placeholder shows a no-orders message when
 * nothing loads and is hidden again when a refresh starts.
 */
package app.order.ui

import app.network.api.ApiPaths
import app.network.api.PagedListBusiness
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.R
import com.dalnolix.business.user.order.OrderListFragment
import com.dalnolix.business.user.order.OrderListItem
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 订单列表控制器
 */
class OrderListController(
    val fragment: OrderListFragment,
    val mActivity: CYBaseActivity,
    mContext: CYBaseActivity,
    mRefreshLayout: SmartRefreshLayout,
    mAdapter: BaseQuickAdapter<OrderListItem, *>
) : PagedListBusiness<OrderListFragment.OrderList, OrderListItem>(mContext, mRefreshLayout, mAdapter) {


    override fun getUrlPath() = ApiPaths.orderByUser

    override fun getRequestMethod() = BaseApiManager.RequestMethod.POST


    override fun buildPageParams(): JsonObject {
        val result = super.buildPageParams()
        // With a null status the key is left out, so the request carries only the base page
        // parameters.
        if (fragment.status != null) {
            result.addProperty("status", fragment.status)
        }
        return result
    }


    override fun dontHaveAnyData() {
        super.dontHaveAnyData()
        // The empty view is shown after the base handling, and performRefresh below hides it again
        // on the next refresh.
        fragment.mPlaceViewHolder.showEmptyView( fragment.getString(R.string.no_order))
    }

    override fun performRefresh() {
        super.performRefresh()
        fragment.mPlaceViewHolder.hideEmptyView()
    }
}
