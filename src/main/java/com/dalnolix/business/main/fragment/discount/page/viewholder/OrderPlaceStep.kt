package com.dalnolix.business.main.fragment.discount.page.viewholder

import app.discount.page.click.BuyUrlSubscriber
import app.discount.page.click.TipDialogDismissListener
import app.jump.PageJumpUtils
import app.network.api.ApiManager
import app.network.api.ApiPaths
import com.cy.cy_tools.network.BaseApiManager
import com.google.gson.JsonObject

/**
 * The order/place step of a tip flow: the process tip shows while order/place gives the product's
 * buy link, which then opens in Taobao. outer.outer is the flow (activity and tip texts).
 */
class OrderPlaceStep(val outer: BaseProductViewHolder.ConfirmStep) {

    fun showProcessDialog() =
        outer.outer.showProcessDialog(1, ::placeOrder, TipDialogDismissListener(outer.outer))

    private fun placeOrder() {
        val flow = outer.outer
        ApiManager.getApiManager().sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.orderPlace,
            BuyUrlSubscriber { buyUrl -> PageJumpUtils.openTaobaoClient(flow.activity, buyUrl) },
            JsonObject().apply { addProperty("d_id", flow.item.id ?: 0L) }.toString()
        )
    }
}
