/*
 * Paged loader for the fragment's discount products, posting to ApiPaths.youhuiNewUserZero. Each
 * page request carries the fragment's current cateId and filterType, and the fragment sees the
 * params before they go out. Responses switch the fragment's placeholder, preload image and
 * recycler view on or off. An empty result shows a tinted empty view, and a refresh asked for
 * during a refresh is retried later.
 */
package newguest.discount.ui

import android.graphics.Color
import android.view.View
import app.network.api.ApiPaths
import app.network.api.PagedListBusiness
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.HttpRecyclerListBusiness
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.R
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountList
import com.dalnolix.business.new_guest.NewGuestBusinessActivity.NewGuestDiscountListFragment
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class NewGuestDiscountLoader(
    private val fragment: NewGuestDiscountListFragment,
    private val activity: CYBaseActivity,
    baseActivity: CYBaseActivity,
    layout: SmartRefreshLayout,
    adapter: BaseQuickAdapter<*, *>,
) : PagedListBusiness<ProductDiscountList, ProductDiscountItem>(
    baseActivity, layout, adapter
) {
    override fun getUrlPath(): String = ApiPaths.youhuiNewUserZero
    override fun getRequestMethod(): String = BaseApiManager.RequestMethod.POST
    /**
     * Starts from the base page params and adds cate_id and filter_type as the fragment holds them
     * now. It passes the object to onPageJsonLoaded before returning it.
     */
    override fun buildPageParams(): JsonObject {
        val param = super.buildPageParams()
        param.addProperty("cate_id", fragment.cateId)
        param.addProperty("filter_type", fragment.filterType)
        fragment.onPageJsonLoaded(param)
        return param
    }

    /**
     * After the base handling, it clears the list, tints the placeholder text, shows the empty
     * message with the new-guest empty icon and hides the preload image.
     */
    override fun dontHaveAnyData() {
        super.dontHaveAnyData()
        mAdapter.setNewData(null)
        fragment.mPlaceViewHolder
            .mPlaceholderText.setTextColor(Color.parseColor("#F3E2A4"))
        fragment.mPlaceViewHolder.showEmptyView("当前页面没有内容哦~", R.mipmap.icon_new_guest_empty)
        fragment.mPreLoadImage.visibility = View.GONE
    }

    override fun handleNetMessagePost(netResponse: NetResponse<ProductDiscountList>) {
        super.handleNetMessagePost(netResponse)
        // Placeholder items go into the fragment's data adapter only while currentPageNumber is at
        // most 2 and the list has entries. Null data or a null list skips them.
        if (currentPageNumber<=2 && !netResponse.data?.list.isNullOrEmpty()) {
            fragment.addPlaceholderItems(fragment.mDataAdapter)
        }
        fragment.mPlaceViewHolder.itemView.visibility = View.GONE
        // The recycler is shown and the preload image hidden only when the adapter holds rows.
        // Otherwise their visibility stays as it was.
        if (mAdapter.data.size > 0) {
            fragment.mDataRecyclerView.visibility = View.VISIBLE
            fragment.mPreLoadImage.visibility = View.GONE
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        fragment.mPlaceViewHolder.itemView.visibility = View.GONE
    }

    override fun performRefresh() {
        // While status is Refreshing it re-runs itself on the main thread every 500 ms until status
        // changes.
        if (status == HttpRecyclerListBusiness.Status.Refreshing) {
            GlobalScope.launch(Dispatchers.Main) {
                delay(500L)
                performRefresh()
            }
            return
        }
        // Restarts paging from page 1 and enables load-more again before sending the request.
        currentPageNumber = 1
        fragment.mRefresh.setEnableLoadMore(true)
        sendRequestForData(true, false)
    }
}
