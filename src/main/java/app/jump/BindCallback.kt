/*
 * Reads "bind" and "url" from a network response's map payload and passes both to the callback,
 * with an absent or null url passed as an empty string.
 */
package app.jump

import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.NetResponse
import com.google.gson.internal.LinkedTreeMap

class BindCallback(private val callback: (Boolean, String) -> Unit) : CommonSubscriber<Any>() {

    @Suppress("UNCHECKED_CAST")
    override fun onNext(netResponse: NetResponse<Any>) {
        val data = netResponse.data as LinkedTreeMap<String, Any>
        val bind = data["bind"] as Boolean
        val url = data["url"] as String? ?: ""
        callback(bind, url)
    }
}
