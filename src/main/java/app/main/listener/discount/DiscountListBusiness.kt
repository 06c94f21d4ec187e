/*
 * Paged loader for a discount product list that posts to the endpoint named by the fragment's page
 * key and drives the fragment's views from the results. Each request body combines the base paging
 * fields with category and filter values read from the fragment and its post view model. Responses
 * toggle the placeholder, empty view, preload image and list. A refresh requested while another is
 * still running waits instead of starting a second one.
 */
package app.main.listener.discount

import android.view.View
import app.network.api.PagedListBusiness
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.HttpRecyclerListBusiness
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.main.fragment.discount.page.BaseDiscountListFragment
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountList
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.net.URLEncoder

class DiscountListBusiness(private val fragment: BaseDiscountListFragment,
                           private val activity: CYBaseActivity,
                           pageActivity: CYBaseActivity,
                           refreshLayout: SmartRefreshLayout,
                           adapter: BaseQuickAdapter<*, *>) :
    PagedListBusiness<ProductDiscountList, ProductDiscountItem>(pageActivity, refreshLayout, adapter) {
    /**
     * The fragment's onPageJsonLoaded sees the finished body just before it is returned, so it can
     * read or extend the parameters.
     */
    override fun buildPageParams(): JsonObject {
        val data = super.buildPageParams()
        if (fragment.listParam != null) {
            val cateId = fragment.listParam?.cateId
            // A cateId of -1 sends only is_today_tj=1 instead of cid, is_tag and shop_id; nothing
            // category-related is added when listParam is null.
            if (cateId != -1) {
                data.addProperty("cid", fragment.listParam?.cateId)
                data.addProperty("is_tag", fragment.listParam?.is_tag)
                data.addProperty("shop_id", fragment.listParam?.shopId)
            } else {
                data.addProperty("is_today_tj", 1)
            }
        }
        // 执行筛选，获取对应的数据
        data.addProperty("q", URLEncoder.encode(fragment.mDiscountListPostViewModel.searchStringValue, "UTF-8"))
        data.addProperty("sort", fragment.mDiscountListPostViewModel.sortTypeValue)
        data.addProperty("order", fragment.mDiscountListPostViewModel.sortOrderValue)
        data.addProperty("iscoupon", fragment.mDiscountListPostViewModel.isCouponValue)
        fragment.onPageJsonLoaded(data)
        return data;
    }

    override fun dontHaveAnyData() {
        super.dontHaveAnyData();
        // For an empty result, the list is cleared, the empty placeholder is shown and the preload
        // image is hidden.
        mAdapter.setNewData(null);
        fragment.mPlaceViewHolder.showEmptyView();
        fragment.mPreLoadImage.setVisibility(View.GONE);
    }

    override fun getRequestMethod(): String {
        return BaseApiManager.RequestMethod.POST;
    }

    override fun getUrlPath(): String {
        return fragment.getPageKey()
    }

    override fun handleNetMessagePost(netResponse: NetResponse<ProductDiscountList>) {
        super.handleNetMessagePost(netResponse)

        // Placeholder items are added only while currentPageNumber is at most 2 and the returned
        // list has entries, so later pages and empty responses add none.
        if (currentPageNumber <= 2) {
            val list = netResponse.data?.list
            if (list != null && !list.isEmpty()) {
                fragment.addPlaceholderItems(fragment.mDataAdapter)
            }
        }

        // When the fragment has an outer filter bar, this keeps it in step with the sort type,
        // order and coupon flag that were just used.
        if(fragment.hasOutFilterViewHolder) {
            fragment.requireOutFilterViewHolder().applyFilter(
                fragment.mDiscountListPostViewModel.sortTypeValue,
                fragment.mDiscountListPostViewModel.sortOrderValue,
                fragment.mDiscountListPostViewModel.isCouponValue
            )
        }
        fragment.mPlaceViewHolder.itemView.setVisibility(View.GONE);
        // The list is shown and the preload image hidden only once the adapter holds data; with no
        // data, both are left as they were.
        if (mAdapter.data.size > 0) {
            fragment.mDataRecyclerView.setVisibility(View.VISIBLE);
            fragment.mPreLoadImage.setVisibility(View.GONE);
        }

    }

    override fun onError(e: Throwable) {
        super.onError(e);
        // After the base class handles the failure, the placeholder is hidden as well.
        fragment.mPlaceViewHolder.itemView.setVisibility(View.GONE);
    }

    override fun performRefresh() {
        // While a refresh is in progress, this re-checks every 500 ms on the main thread and
        // repeats the call until the status changes.
        if (status == HttpRecyclerListBusiness.Status.Refreshing) {
            // 状态为 1 时，触发一个延迟刷新的协程，而不是直接刷新
            GlobalScope.launch(Dispatchers.Main) {
                delay(500)
                performRefresh()
            }
        } else {
            // Otherwise the list restarts from page 1 and load-more is switched back on before the
            // request is sent.
            currentPageNumber = 1;
            fragment.mRefresh.setEnableLoadMore(true);
            sendRequestForData(true, false);
        }
    }
}
