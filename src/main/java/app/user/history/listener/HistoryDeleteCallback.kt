/*
 * Handles the reply to a history delete request for a HistoryListFragment. Both paths hide the
 * host activity's loading dialog when the fragment still has an activity; on error, this happens
 * after the base subscriber's own handling. Unlike the collect version, success reloads the list
 * without clearing the adapter first.
 */
package app.user.history.listener

import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.user.history.HistoryListFragment
import app.network.api.CommonSubscriber

/**
 * 获取订阅
 */
class HistoryDeleteCallback : CommonSubscriber<NetResponse<*>> {

    private val fragment: HistoryListFragment

    constructor(fragment: HistoryListFragment) {
        this.fragment = fragment
    }

    override fun onError(t: Throwable) {
        super.onError(t)
        val thisActivity = fragment.thisActivity
        if (thisActivity != null) {
            thisActivity.hideLoadingDialog()
        }
    }

    override fun onNext(netResponse: NetResponse<NetResponse<*>>) {
        val thisActivity = fragment.thisActivity
        if (thisActivity != null) {
            thisActivity.hideLoadingDialog()
        }
        fragment.mHttpRecyclerListBusiness.performRefresh()
    }
}
