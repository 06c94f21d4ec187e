/*
 * Applies a collect or uncollect response to the detail screen: it hides the loading dialog on
 * both outcomes, stores the returned status on the item and redraws the bottom bar.
 */
package app.discount.product

import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity
import com.google.gson.internal.LinkedTreeMap
import com.blankj.utilcode.util.ToastUtils
import app.network.api.CommonSubscriber

internal class CollectCallback(private val activity: DiscountProductDetailActivity) : CommonSubscriber<Any>() {

    override fun onError(t: Throwable) {
        super.onError(t)
        activity.thisActivity.hideLoadingDialog()
    }

    override fun onNext(netResponse: NetResponse<Any>) {
        activity.thisActivity.hideLoadingDialog()
        val gsonMap = netResponse.data as LinkedTreeMap<*, *>
        // Gson parses JSON numbers in an untyped map as Double, so a result of 1.0 is stored as 1.
        val status = (gsonMap["result"] as Double).toInt()
        ToastUtils.showShort(netResponse.msg)
        activity.detailItem.is_collect = status

        activity.bindBottomBar()
    }


}
