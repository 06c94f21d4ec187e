/*
 * Subscribes to a request's response and ignores whatever comes back.
 */
package app.client.business.stats

import com.cy.cy_tools.network.NetResponse
import app.network.api.CommonSubscriber

class DefaultResponseCallback : CommonSubscriber<Any>() {

    override fun onNext(response: NetResponse<Any>) {
    }

}
