/*
 * Requests the advertisements for one placement by POSTing a JSON body holding the place name to
 * the advertisement path, with results delivered through an AdListSubscriber.
 */
package app.network.api

import com.cy.cy_tools.network.BaseApiManager
import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel
import com.google.gson.JsonObject

/**
 * 广告加载器
 */
object AdvertisementApi {

    /**
     * 加载指定位置的广告列表
     */
    fun loadAdvertisements(
        place: String,
        success: (List<HomeIndexModel.AdvertisementItem>) -> Unit,
        error: () -> Unit
    ) {
        val subscriber = AdListSubscriber(error, success)
        val postData = JsonObject().also {
            it.addProperty("place", place)
        }.toString()
        // ApiManager.init must have run before this, since getApiManager reads a lateinit
        // instance.
        ApiManager.getApiManager()
            .sendHttpRequest(BaseApiManager.RequestMethod.POST,
                ApiPaths.indexGetAdvertisement, subscriber, postData)
    }
}
