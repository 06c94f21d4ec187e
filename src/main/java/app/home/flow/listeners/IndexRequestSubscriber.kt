/*
 * Handles the home index request's result. A successful response is shown in the fragment and then
 * saved in the background to the local API cache, under a signature of the request URL. A host
 * lookup failure or a timeout makes the fragment call loadCachedIndex instead. The URL comes
 * through a shared Ref, so the value written is whatever the Ref holds when the background work
 * reads it.
 */
package app.home.flow.listeners

import com.cy.cy_tools.network.BaseApiDBManager
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.network.ParseJsonUtils
import com.dalnolix.business.main.fragment.flow.HomeFlowPageFragment
import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel
import app.network.api.CommonSubscriber
import kotlin.jvm.internal.Ref
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IndexRequestSubscriber(
    private val fragment: HomeFlowPageFragment,
    private val requestUrl: Ref.ObjectRef<String>
) : CommonSubscriber<HomeIndexModel>() {

    override fun onError(e: Throwable) {
        super.onError(e)
        // Without network, fall back to the cached index
        if (e is UnknownHostException || e is SocketTimeoutException) {
            fragment.loadCachedIndex()
        }
    }

    override fun onNext(response: NetResponse<HomeIndexModel>) {
        // A response with null data stops here, so nothing is shown or cached.
        val homeIndexModel = response.data ?: return
        fragment.displayIndexModel(homeIndexModel)
        // Store the response as the cache for this request
        GlobalScope.launch {
            withContext(Dispatchers.Default) {
                val instance = BaseApiDBManager.getInstance()
                val signature = instance.generateSignature(requestUrl.element, "")
                val json = ParseJsonUtils.gson.toJsonTree(response).toString()
                instance.insertMessage(signature, requestUrl.element, json)
            }
        }
    }
}
