/*
 * Passes the server's string list to the callback and uses an empty list when the data is null.
 */
package app.discount.product

import com.cy.cy_tools.network.NetResponse
import app.network.api.CommonSubscriber

internal class UrlListCallback(private val callBack: (urlList: ArrayList<String>) -> Unit) :
    CommonSubscriber<ArrayList<String>>() {

    override fun onNext(netResponse: NetResponse<ArrayList<String>>) {
        callBack(netResponse.data ?: arrayListOf())
    }

}
