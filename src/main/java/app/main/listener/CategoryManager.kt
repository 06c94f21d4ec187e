/*
 * Keeps one process-wide CateGoryItem in memory and hands it to callers, loading it from the local
 * response store and then the network on first demand. requestCategory answers at once from
 * cachedItem, or queues the callback and calls loadFromDb. loadFromDb parses a stored response if
 * present and then always calls fetchFromNetwork. CategoryRequestSubscriber puts the fresh result
 * in cachedItem and calls notifyCallbacks, which runs and empties the queue.
 */
package app.main.listener

import app.network.api.ApiManager
import app.network.api.ApiPaths
import com.cy.cy_tools.network.BaseApiDBManager
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.network.ParseJsonUtils
import com.dalnolix.business.main.fragment.discount.model.CateGoryItem
import com.google.gson.reflect.TypeToken
import kotlin.jvm.internal.Ref

public object CategoryManager {
    public var cachedItem: CateGoryItem? = null
    /**
     * Callbacks waiting for an item; the list is emptied after each notify.
     */
    public var pendingCallbacks: MutableList<Function1<CateGoryItem, Unit>> = ArrayList()

    public fun requestCategory(callBack: Function1<CateGoryItem, Unit>): Unit {
        var cached: CateGoryItem? = cachedItem
        if (cached == null) {
            // While cachedItem stays null, every call queues its callback and starts another
            // database read and fetch. Two early callers therefore cause two requests, and both
            // callbacks run on the first result that arrives.
            pendingCallbacks.add(callBack)
            loadFromDb()
        } else {
            callBack.invoke(cached)
        }
    }

    public fun fetchFromNetwork(): Unit {
        // The path is wrapped so CategoryRequestSubscriber can reuse the same string as its
        // database key.
        val ref: Ref.ObjectRef<String> = Ref.ObjectRef()
        ref.element = ApiPaths.category
        ApiManager.getInstance().sendHttpRequest(BaseApiManager.RequestMethod.GET, ref.element, CategoryRequestSubscriber(ref))
    }

    /**
     * A database hit notifies the waiting callbacks at once, and the network fetch still runs to
     * refresh the item. Cached JSON whose data is null notifies no one; the fetch then does.
     */
    public fun loadFromDb(): Unit {
        // cached responses are valid for one day
        val cachedJson: String? = BaseApiDBManager.getInstance().queryMessageRaw(ApiPaths.category, ((60 * 60) * 24 * 1000).toLong())
        // Null means no stored entry younger than the age limit, 60*60*24*1000 = 86,400,000 ms.
        if (cachedJson != null) {
            val type: java.lang.reflect.Type = TypeToken.getParameterized(NetResponse::class.java, CateGoryItem::class.java).getType()
            val resp: NetResponse<CateGoryItem> = ParseJsonUtils.gson.fromJson(cachedJson, type)
            // Overwritten even when the parsed data is null.
            cachedItem = resp.getData()
            if (cachedItem != null) {
                notifyCallbacks(cachedItem!!)
            }
        }
        fetchFromNetwork()
    }

    public fun notifyCallbacks(item: CateGoryItem): Unit {
        // This is the same list, not a copy. That holds up because cachedItem is set before every
        // call to this method shown here, so a callback that calls requestCategory is answered
        // directly instead of being appended mid-iteration.
        val callbacks: MutableList<Function1<CateGoryItem, Unit>> = pendingCallbacks
        val iterator: Iterator<Function1<CateGoryItem, Unit>> = callbacks.iterator()
        while (iterator.hasNext()) {
            iterator.next().invoke(item)
        }
        // Clearing after the loop means the later network notify reaches no one already served
        // from the database.
        pendingCallbacks.clear()
    }
}
