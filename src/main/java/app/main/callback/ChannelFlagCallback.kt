/*
 * Reads the first entry of the channel flag response, stores the ChannelFeatureFlag in SpUtil, and
 * jumps to the entry's url with its open_style.
 */
package app.main.callback

import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.main.MainActivity
import com.google.gson.internal.LinkedTreeMap
import app.util.SpUtil
import app.network.api.CommonSubscriber
import app.jump.PageJumpUtils

class ChannelFlagCallback(private val activity: MainActivity) : CommonSubscriber<Any>() {

    override fun onNext(netResponse: NetResponse<Any>) {
        val data = netResponse.data as ArrayList<*>

        // An empty list leaves the flag unset and opens nothing.
        if (data.size != 0) {
            val map = data.first() as LinkedTreeMap<String, Any>

            val openStyle = map["open_style"] as String
            val url = map["url"] as String

            SpUtil.put("ChannelFeatureFlag", true)

            PageJumpUtils.handleJump(openStyle, url, activity.thisActivity)
        }
    }
}
