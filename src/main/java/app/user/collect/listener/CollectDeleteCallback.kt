/*
 * Handles the reply to a collect-list delete request for a CollectListFragment. On error, the base
 * subscriber's handling runs first, and then the host activity's loading dialog is hidden if the
 * fragment still has an activity. On success, the dialog is hidden, the adapter's data is cleared
 * and the list reloads from the server.
 */
package app.user.collect.listener

import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.user.collect.CollectListFragment
import app.network.api.CommonSubscriber

/**
 * 网络订阅者
 */
class CollectDeleteCallback : CommonSubscriber<NetResponse<*>> {

    private val fragment: CollectListFragment

    constructor(fragment: CollectListFragment) {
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
        // Emptying the adapter before the reload stops deleted rows from staying on screen while
        // the refresh request is in flight.
        fragment.mAdapter.setNewData(null)
        fragment.mHttpRecyclerListBusiness.performRefresh()
    }
}
