/*
 * Network callback for the search tabs. It reads the "list" entry of the response map into tab
 * items and has the activity build its tabs from them. Only then does it restore the saved search
 * state, so the restore runs against the new tabs.
 */
package app.search.ui

import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.network.ParseJsonUtils
import com.dalnolix.business.search.SearchResultActivity
import com.dalnolix.business.search.SearchTabItem
import com.google.gson.internal.LinkedTreeMap

import app.network.api.CommonSubscriber

class SearchTabCallback(
        private val activity: SearchResultActivity
) : CommonSubscriber<Any>() {

    override fun onNext(netResponse: NetResponse<Any>) {
        val result = netResponse.data as LinkedTreeMap<*, *>
        val tabItems = ParseJsonUtils.jsonToList(
                ParseJsonUtils.gson.toJsonTree(result["list"]),
                SearchTabItem::class.java
        )
        SearchResultActivity.setupTabsFor(activity, tabItems)
        activity.restoreSearchState()
    }

}
