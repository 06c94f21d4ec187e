/*
 * Points the shared collect-and-history list at the history endpoint and deletes history entries
 * by posting their ids.
 */
package com.dalnolix.business.user.history

import com.cy.cy_tools.network.BaseApiManager
import com.dalnolix.business.user.collect.BaseCollectAndHistoryFragment
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.user.history.listener.HistoryDeleteCallback
import app.network.api.ApiManager
import app.network.api.ApiPaths

class HistoryListFragment : BaseCollectAndHistoryFragment() {
    override fun getListApi(): String = ApiPaths.browseLists

    override fun deleteItems(list: List<Long>) {
        // An empty selection returns before the loading dialog or any request.
        if (list.isEmpty()) return
        thisActivity?.showLoadingDialog(true)
        ApiManager.getInstance().sendHttpRequest(
            BaseApiManager.RequestMethod.POST, ApiPaths.browseDelete, HistoryDeleteCallback(this),
            JsonObject().apply {
                add("delete_id", JsonArray().apply {
                    // map is used only for its side effect, and its result is discarded.
                    list.map { this.add(it) }
                })
                addProperty("info_type", 1)
            }.toString()
        )
    }
}
