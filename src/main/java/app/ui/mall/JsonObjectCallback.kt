/*
 * Converts a response's untyped data into a Gson JsonObject and passes it to the callback.
 */
package app.ui.mall

import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.network.ParseJsonUtils
import com.google.gson.JsonElement
import com.google.gson.JsonObject

public class JsonObjectCallback : CommonSubscriber<Any> {
    private val callback: Function1<JsonObject, Unit>

    constructor(callback: Function1<JsonObject, Unit>) {
        this.callback = callback
    }

    public override fun onNext(obj: NetResponse<Any>) {
        val el: JsonElement = ParseJsonUtils.gson.toJsonTree(obj.getData())
        // Throws IllegalStateException when the data is not a JSON object. For example, null data
        // becomes JsonNull.
        val jsonObj: JsonObject = el.getAsJsonObject()
        callback.invoke(jsonObj)
    }
}
