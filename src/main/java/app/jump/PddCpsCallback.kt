/*
 * Takes the pdd_cps_url string from a network response's map payload and opens it through
 * PageJumpUtils as a "webview" jump.
 */
package app.jump

import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.google.gson.internal.LinkedTreeMap

class PddCpsCallback(private val activity: CYBaseActivity) : CommonSubscriber<Any>() {

    @Suppress("UNCHECKED_CAST")
    override fun onNext(netResponse: NetResponse<Any>) {
        val data = netResponse.data as LinkedTreeMap<String, Any>
        // If pdd_cps_url is missing or null, this cast throws.
        val url = data["pdd_cps_url"] as String
        PageJumpUtils.handleJump(
            "webview",
            url,
            activity
        )
    }
}
