/*
 * Loads paged lists for both the collect list and the browsing-history list on top of
 * PagedListBusiness. Requests go out as POST, and the fragment supplies the API path, which lets
 * one class serve either list. pageActivity and layout are nullable in the signature but are
 * force-unwrapped, so passing null throws while the object is being built.
 */
package app.user.collect.listener

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.R
import com.dalnolix.business.user.collect.BaseCollectAndHistoryFragment
import com.dalnolix.business.user.history.HistoryCollectInfoItem
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import android.view.View
import app.network.api.PagedListBusiness

/**
 * 收藏列表和浏览记录列表的Presenter
 */
internal class CollectHistoryBusiness(private val fragment: BaseCollectAndHistoryFragment, private val activity: CYBaseActivity,
                                      pageActivity: CYBaseActivity?,
                                      layout: SmartRefreshLayout?,
                                      adapter: BaseQuickAdapter<HistoryCollectInfoItem, *>) :
        PagedListBusiness<BaseCollectAndHistoryFragment.HistoryList, HistoryCollectInfoItem>(pageActivity!!, layout!!, adapter) {
    override fun dontHaveAnyData() {
        super.dontHaveAnyData()
        // Runs only when the server reports no data at all, and swaps the list for the
        // placeholder's no-data message.
        fragment.mPlaceViewHolder.showEmptyView(fragment.getString(R.string.no_data))
    }

    override fun getRequestMethod(): String {
        return BaseApiManager.RequestMethod.POST
    }

    override fun getUrlPath(): String {
        return fragment.getListApi()
    }

    override fun handleNetMessagePre(netResponse: NetResponse<BaseCollectAndHistoryFragment.HistoryList>) {
        super.handleNetMessagePre(netResponse)
        // Hiding the placeholder before each response is handled stops an earlier empty-state view
        // from covering newly loaded rows.
        fragment.mPlaceViewHolder.itemView.setVisibility(View.GONE)
    }

    /**
     * After the base refresh starts, the adapter's lastDateString is reset to empty, so the
     * adapter's date tracking begins again from nothing for the reloaded list.
     */
    override fun performRefresh() {
        super.performRefresh()
        (mAdapter as BaseCollectAndHistoryFragment.HistoryAdapter).lastDateString = ""
    }

}
