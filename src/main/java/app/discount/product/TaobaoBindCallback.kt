/*
 * Passes the binding payload to the caller's lambda; when the response has no data, the lambda is
 * not called.
 */
package app.discount.product

import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.discount.detail.TBBindItem
import app.network.api.CommonSubscriber

internal class TaobaoBindCallback(private val callBack: (item: TBBindItem) -> Unit) :
    CommonSubscriber<TBBindItem>() {
    override fun onNext(netResponse: NetResponse<TBBindItem>) {
        netResponse.data?.also {
            callBack(it)
        }
    }
}
