package com.dalnolix.business.main.fragment.discount.page.viewholder

import app.discount.page.click.CollectSubscriber
import app.discount.page.click.TipDialogDismissListener
import app.discount.page.click.PddPlaceSubscriber
import app.jump.PageJumpUtils
import app.network.api.ApiManager
import app.network.api.ApiPaths
import app.search.ui.PurchaseRemindDialog
import com.cy.cy_tools.network.BaseApiManager
import com.google.gson.JsonObject

/**
 * The pinduoduo/place step of a tip flow: the process tip shows while pinduoduo/place gives the
 * product's link. A link with a reminder asks first whether to collect the product or buy anyway;
 * buying opens the link in Pinduoduo once the user has authorized it. outer.outer is the flow.
 */
class PddPlaceStep(val outer: BaseProductViewHolder.ConfirmStep) {

    fun showProcessDialog() =
        outer.outer.showProcessDialog(BaseProductViewHolder.TipFlow.pddUserType, ::place, TipDialogDismissListener(outer.outer))

    private fun place() {
        ApiManager.getApiManager().sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.pinduoduoPlace,
            PddPlaceSubscriber(::onPlaced),
            JsonObject().apply { addProperty("id", outer.outer.item.id ?: 0L) }.toString()
        )
    }

    private fun onPlaced(placeItem: BaseProductViewHolder.PddPlaceItem) {
        val activity = outer.outer.activity
        if (placeItem.intro.isNullOrEmpty()) {
            open(placeItem.buy_url ?: "")
            return
        }
        activity.addDialogQueue {
            PurchaseRemindDialog(activity, placeItem, ::collect) { open(placeItem.buy_url ?: "") }.apply {
                show()
            }
        }
    }

    private fun open(url: String) {
        val activity = outer.outer.activity
        PageJumpUtils.requirePddAuth(activity) {
            // Without the Pinduoduo app the product opens through its web link.
            if (!PageJumpUtils.openUrlInBrowser(activity, url, true)) {
                PageJumpUtils.requestCashInfo(activity)
            }
        }
    }

    private fun collect() {
        val activity = outer.outer.activity
        activity.showLoadingDialog()
        ApiManager.getApiManager().sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.collectAdd,
            CollectSubscriber(activity),
            JsonObject().apply {
                addProperty("info_type", "1")
                addProperty("browse_id", outer.outer.item.id ?: 0L)
            }.toString()
        )
    }
}
