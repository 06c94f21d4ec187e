/*
 * Fills the error popup with one entry per item in the response's "list" array, then adds a
 * closing entry. Tapping an item passes its id to the popup for reporting; tapping the last entry
 * only dismisses the popup.
 */
package app.discount.detail.dialog

import app.R
import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.network.ParseJsonUtils
import com.google.gson.internal.LinkedTreeMap

class ErrorListSubscriber(val popup: ErrorReportPopup) : CommonSubscriber<Any>() {

    override fun onNext(netResponse: NetResponse<Any>) {

        // Expects data to be a Gson map whose "list" holds objects with string "title" and int
        // "id"; any other shape throws.
        val data = netResponse.data as LinkedTreeMap<String, Any>
        val jsonElement = ParseJsonUtils.gson.toJsonTree(data["list"])
        val ja = jsonElement.asJsonArray

        val container = popup.errorContainer
        // Clears old entries so repeated responses do not stack duplicates.
        container.removeAllViews()

        ja.forEach { json ->

            val jo = json.asJsonObject
            val title = jo["title"].asString
            val id = jo["id"].asInt
            val view = popup.addErrorTextView()
            view.text = title
            view.setOnClickListener(ItemClickListener(id, this))

        }

        val view = popup.addErrorTextView()
        view.text = popup.activity.getString(R.string.order_close)
        view.setOnClickListener(ListDismissClickListener(this))

    }

}
