/*
 * Sends the response's count to the main activity as an unread broadcast.
 */
package app.main.callback

import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.main.MainActivity
import com.google.gson.internal.LinkedTreeMap
import app.network.api.CommonSubscriber

class MainCountCallback(private val activity: MainActivity) : CommonSubscriber<Any>() {

    override fun onNext(netResponse: NetResponse<Any>) {
        val response = netResponse.data as LinkedTreeMap<String, Any>

        // Gson stores untyped numbers as Double, and toInt truncates, so 3.0 gives 3.
        val count = response["count"] as Double

        activity.sendUnreadBroadcast(count.toInt())
    }
}
