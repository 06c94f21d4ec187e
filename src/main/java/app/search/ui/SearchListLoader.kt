/*
 * Paged loader for search results, built on the shared paged-list business class. It takes the URL
 * path from the fragment and POSTs page parameters built from the fragment's view model. On a
 * response it toggles the fragment's placeholder, list and preload image. The fragment owns all of
 * the views and search state; this class only reads and toggles them. On the first page,
 * sendRequestForData clears the adapter before the request, and the base class's response hooks
 * then lead back to the overrides here.
 */
package app.search.ui

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountList
import com.dalnolix.business.search.SearchResultActivity
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.net.URLEncoder

import app.network.api.PagedListBusiness

class SearchListLoader(
        private val fragment: SearchResultActivity.SearchListFragment,
        private val activity: CYBaseActivity,
        initActivity: CYBaseActivity,
        layout: SmartRefreshLayout,
        adapter: BaseQuickAdapter<*, out BaseViewHolder>
) : PagedListBusiness<ProductDiscountList, ProductDiscountItem>(initActivity, layout, adapter) {
    override fun getUrlPath(): String {
        return fragment.getPageKey()
    }

    override fun buildPageParams(): JsonObject {
        return super.buildPageParams().apply {
            // The query is URL-encoded as UTF-8 before it goes into the JSON body, so "red shoes"
            // is sent as "red+shoes".
            this.addProperty("q", URLEncoder.encode(fragment.mDiscountListPostViewModel.searchStringValue, "UTF-8"))
            this.addProperty("sort", fragment.mDiscountListPostViewModel.sortTypeValue)
            this.addProperty("order", fragment.mDiscountListPostViewModel.sortOrderValue)
            this.addProperty("iscoupon", fragment.mDiscountListPostViewModel.isCouponValue)
            // The fragment can add or change properties on the same object before it is returned.
            fragment.onPageJsonLoaded(this)
        }
    }

    override fun handleNetMessagePost(netResponse: NetResponse<ProductDiscountList>) {
        super.handleNetMessagePost(netResponse)
        // Placeholder items are added only while currentPageNumber is 1 or 2, and only when the
        // page held at least one item; a null or empty list adds none.
        if (currentPageNumber <= 2) {
            val listItems = netResponse.data?.list
            if (listItems != null && listItems.any()) {
                fragment.addPlaceholderItems(
                        fragment.mDataAdapter)
            }
        }
        // The placeholder is hidden after every successful response, but the list shows and the
        // preload image hides only once the adapter holds at least one item.
        fragment.mPlaceViewHolder.itemView.visibility = View.GONE
        if (mAdapter.data.size > 0) {
            fragment.mDataRecyclerView.visibility = View.VISIBLE
            fragment.mPreLoadImage.visibility = View.GONE
        }
    }

    /**
     * POST matches the JSON body that buildPageParams builds.
     */
    override fun getRequestMethod(): String {
        return BaseApiManager.RequestMethod.POST
    }

    /**
     * With an empty search string a refresh does nothing, with no request and no scroll; otherwise
     * the list also scrolls back to the top.
     */
    override fun performRefresh() {
        if (fragment.mDiscountListPostViewModel.searchStringValue.isNotEmpty()) {
            super.performRefresh()
            fragment.mDataRecyclerView.scrollToPosition(0)
        }
    }

    /**
     * On failure only the placeholder is hidden, and the list and preload image keep their current
     * visibility.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        fragment.mPlaceViewHolder.itemView.visibility = View.GONE
    }

    /**
     * With no data, the placeholder switches to its empty view and the preload image is hidden.
     */
    override fun dontHaveAnyData() {
        super.dontHaveAnyData()
        fragment.mPlaceViewHolder.showEmptyView()
        fragment.mPreLoadImage.visibility = View.GONE
    }

    override fun sendRequestForData(isRefresh: Boolean, isSilent: Boolean,
                                         cancelableStrategy: String) {
        // The loading dialog appears only while nothing is shown yet; on the first page the old
        // results are cleared before the request, so an earlier search does not stay on screen.
        if (mAdapter.data.size == 0) {
            activity.showLoadingDialog()
        }
        if (currentPageNumber == 1) {
            mAdapter.setNewData(null)
        }
        super.sendRequestForData(isRefresh, isSilent, cancelableStrategy)
    }
}
