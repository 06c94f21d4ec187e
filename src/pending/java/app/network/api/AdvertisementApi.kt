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
        callBack: (List<HomeIndexModel.AdvertisementItem>) -> Unit,
        errorCallBack: () -> Unit
    ) {
        val subscriber = AdListSubscriber(errorCallBack, callBack)
        val postData = JsonObject().also {
            it.addProperty("place", place)
        }.toString()
        ApiManager.getApiManager()
            .sendHttpRequest(BaseApiManager.RequestMethod.POST,
                ApiPaths.indexGetAdvertisement, subscriber, postData)
    }
}
