/*
 * A paged loader for the CheckYourLike list. PagedListBusiness receives the activity, the refresh
 * layout and the list adapter. This subclass only names the request: a POST to
 * ApiPaths.youhuiTaobaoLike, whose pages are ProductDiscountList objects holding
 * ProductDiscountItem rows.
 */
package app.discount.function.listener

import app.network.api.ApiPaths
import app.network.api.PagedListBusiness
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.discount.function.CheckYourLikeActivity
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountList
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 列表数据加载
 */
class CheckYourLikeLoader(
    private val fragment : CheckYourLikeActivity.CheckYourLikeFragment,
    private val adapter: CheckYourLikeActivity.CheckYourLikeFragment.CheckYourLikeRecyclerAdapter,
    activity : CYBaseActivity,
    layout: SmartRefreshLayout,
    listAdapter: BaseQuickAdapter<*, *>
) : PagedListBusiness<ProductDiscountList, ProductDiscountItem>(activity, layout, listAdapter){

    /**
     * Paging, refresh and filling listAdapter stay in PagedListBusiness. This only fixes method and
     * path.
     */
    override fun getRequestMethod(): String {
        return BaseApiManager.RequestMethod.POST
    }

    /**
     * TaobaoEntryLoader requests this same path, so changing it here does not affect that list.
     */
    override fun getUrlPath(): String {
        return ApiPaths.youhuiTaobaoLike
    }
}
