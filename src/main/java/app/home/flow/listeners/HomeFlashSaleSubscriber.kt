package app.home.flow.listeners

import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.main.fragment.flow.HomeFlowViewHolder
import com.dalnolix.business.main.fragment.flow.model.HomeFlashSaleModel

/**
 * Delivers the home flash-sale response to a view holder. On success the model is stored and
 * bound. On both success and error, the holder's requested flag is set back to false.
 */
class HomeFlashSaleSubscriber(private val holder: HomeFlowViewHolder) : CommonSubscriber<HomeFlashSaleModel>() {

    override fun onError(t: Throwable) {
        super.onError(t)
        holder.setFlashSaleRequested(false)
    }

    override fun onNext(netResponse: NetResponse<HomeFlashSaleModel>) {
        holder.flashSaleModel = netResponse.data
        holder.bindFlashSale(holder.flashSaleModel)
        holder.setFlashSaleRequested(false)
    }
}
