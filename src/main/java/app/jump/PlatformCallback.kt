/*
 * Extracts the "platform" string from a network response's map payload and passes it to the
 * callback, using an empty string when it is absent or null.
 */
package app.jump

import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.NetResponse
import com.google.gson.internal.LinkedTreeMap

class PlatformCallback(private val callback: (String) -> Unit) : CommonSubscriber<Any>() {

    @Suppress("UNCHECKED_CAST")
    override fun onNext(netResponse: NetResponse<Any>) {
        val data = netResponse.data as LinkedTreeMap<String, *>
        val platform = data["platform"] as String? ?: ""
        callback(platform)
    }
}
