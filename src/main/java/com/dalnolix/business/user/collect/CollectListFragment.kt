/*
 * Favorites version of the list fragment, giving the collect-list endpoint and posting deletes
 * with the favorites type.
 */
package com.dalnolix.business.user.collect

import com.cy.cy_tools.network.BaseApiManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.user.collect.listener.CollectDeleteCallback
import app.network.api.ApiManager
import app.network.api.ApiPaths

class CollectListFragment : BaseCollectAndHistoryFragment() {
    override fun getListApi(): String {
        return ApiPaths.collectLists
    }

    override fun deleteItems(list: List<Long>) {
        if (list.isEmpty()) return
        thisActivity?.showLoadingDialog(true)
        // Body example for ids 3 and 7: {"delete_id":[3,7],"info_type":1}. An empty list returns
        // earlier, with no loading dialog shown.
        ApiManager.instance.sendHttpRequest(BaseApiManager.RequestMethod.POST, ApiPaths.collectDelete, CollectDeleteCallback(this), JsonObject().let { jsonObject ->
            JsonArray().let { jsonArray ->
                list.forEach(jsonArray::add)
                return@let jsonArray
            }.let { jsonArray ->
                jsonObject.add("delete_id", jsonArray)
                // 收藏
                jsonObject.addProperty("info_type", 1)
                jsonObject.toString()
            }
        })
    }
}
