/*
 * Handles the category GET response. Non-null data becomes CategoryManager's cached item and is
 * delivered to waiting callbacks. The whole response is then written to the local database on the
 * IO dispatcher, keyed by a signature of the request path, which is the same path loadFromDb
 * reads.
 */
package app.main.listener

import com.cy.cy_tools.network.BaseApiDBManager
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.network.ParseJsonUtils
import com.cy.cy_tools.network.rxJava.MySubscriber
import com.dalnolix.business.main.fragment.discount.model.CateGoryItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ref carries the request path set by fetchFromNetwork.
 */
public class CategoryRequestSubscriber(ref: Ref.ObjectRef<String>) : MySubscriber<CateGoryItem>() {
    private val ref: Ref.ObjectRef<String> = ref

    public override fun onNext(obj: NetResponse<CateGoryItem>) {
        val item: CateGoryItem? = obj.getData()
        if (item != null) {
            CategoryManager.cachedItem = item
            CategoryManager.notifyCallbacks(item)
        }
        // store the whole response in the local database, keyed by the request url
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val apiDBManager: BaseApiDBManager = BaseApiDBManager.getInstance()
                val requestKey: String = apiDBManager.generateSignature(ref.element, "")
                val jsonString: String = ParseJsonUtils.gson.toJsonTree(obj).toString()
                apiDBManager.insertMessage(requestKey, ref.element, jsonString)
            }
        }
    }
}
