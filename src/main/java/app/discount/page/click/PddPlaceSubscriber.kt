/*
 * Forwards the PddPlaceItem from a successful response to the callback.
 */
package app.discount.page.click

import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.main.fragment.discount.page.viewholder.BaseProductViewHolder

import app.network.api.CommonSubscriber

class PddPlaceSubscriber(private val callback : (BaseProductViewHolder.PddPlaceItem) -> Unit): CommonSubscriber<BaseProductViewHolder.PddPlaceItem>() {

    override fun onNext(networkResponse: NetResponse<BaseProductViewHolder.PddPlaceItem>) {
        // A response with null data is dropped, and the callback is not called for it.
        networkResponse.data?.let { data ->
            callback(data)
        }
    }
}
