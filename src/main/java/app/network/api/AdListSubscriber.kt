/*
 * Turns an advertisement list response into one of two callbacks: the success callback gets only a
 * non-empty list, and every other outcome goes to the error callback.
 */
package app.network.api

import com.cy.cy_tools.network.HttpListPackage
import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel

class AdListSubscriber(private val errorCallback: () -> Unit,
                       private val callBack: (List<HomeIndexModel.AdvertisementItem>) -> Unit) :
        CommonSubscriber<HttpListPackage<HomeIndexModel.AdvertisementItem>>() {

    override fun onError(t: Throwable) {
        super.onError(t)
        errorCallback()
    }

    /**
     * A null data or list reaches the elvis branch, and an empty list returns early from the
     * lambda, so both end in errorCallback and callBack never runs.
     */
    override fun onNext(netResponse: NetResponse<HttpListPackage<HomeIndexModel.AdvertisementItem>>) {
        netResponse.data?.list?.also {
            if (it.isEmpty()) {
                errorCallback()
                return
            }
            callBack(it)
        } ?: errorCallback()
    }
}
