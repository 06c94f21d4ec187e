/*
 * Pulls the buy_url string out of a network response and hands it to the callback.
 */
package app.discount.page.click

import com.cy.cy_tools.network.NetResponse
import com.google.gson.internal.LinkedTreeMap

import app.network.api.CommonSubscriber

class BuyUrlSubscriber : CommonSubscriber<Any> {
    private val callback : (String) -> Unit
    constructor(callback : (String) -> Unit) {
        this.callback = callback
    }

    override fun onNext(networkResponse: NetResponse<Any>) {
        val response = networkResponse.data
        // The payload is a Gson LinkedTreeMap and is cast directly, so a missing or non-string
        // buy_url fails at the String cast.
        val item = response as LinkedTreeMap<String, Any>
        val buyUrl = item.get("buy_url") as String
        callback(buyUrl)
    }
}
