/*
 * Subscriber that converts response data to a Gson tree and passes it on as a JsonObject.
 */
package app.discount.list

import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.network.ParseJsonUtils
import com.google.gson.JsonObject
import app.network.api.CommonSubscriber

class JsonCallback(private val callback: (JsonObject) -> Unit) : CommonSubscriber<Any>() {

    override fun onNext(netResponse: NetResponse<Any>) {
        val element = ParseJsonUtils.gson.toJsonTree(netResponse.data)
        // Throws when the data is not a JSON object, including null.
        val jsonObject: JsonObject = element.asJsonObject

        callback(jsonObject)
    }
}
