/*
 * Subscriber that pulls the "ad_url" string out of an untyped map response and passes it to the
 * given function.
 */
package app.usercenter.advert

import com.cy.cy_tools.network.NetResponse
import com.google.gson.internal.LinkedTreeMap
import app.network.api.CommonSubscriber

/**
 *  取出广告链接并回调
 *
 */
class AdUrlCallback(val callback: (url: String) -> Unit) : CommonSubscriber<Any>() {
    override fun onNext(netResponse: NetResponse<Any>) {
        (netResponse.data as LinkedTreeMap<String, Any>).also {
            val url: String = it["ad_url"] as String
            callback(url)
        }
    }

}
