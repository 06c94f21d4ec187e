/*
 * Handles the order-place response by reading a buy link from the untyped response map and opening
 * it in the Taobao client; on failure it only closes the progress dialog.
 */
package app.discount.product

import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity
import com.google.gson.internal.LinkedTreeMap
import app.jump.PageJumpUtils
import app.network.api.CommonSubscriber

internal class BuyUrlCallback(private val activity: DiscountProductDetailActivity) :
    CommonSubscriber<Any>() {

    override fun onError(t: Throwable) {
        super.onError(t)
        activity.dismissProcessDialog()
    }

    override fun onNext(netResponse: NetResponse<Any>) {
        // The payload must be a Gson map holding a string under "buy_url"; any other shape makes
        // these casts throw.
        val gsonMap: LinkedTreeMap<Any, Any> = netResponse.data as LinkedTreeMap<Any, Any>
        val buyUrl: String = gsonMap["buy_url"] as String
        PageJumpUtils.openTaobaoClient(activity, buyUrl)
    }

}
