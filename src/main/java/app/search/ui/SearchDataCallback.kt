/*
 * Network callback for the search placeholder page. It reads the response data as a Gson map,
 * turns its "res" entry into a list of search term items and its "ad" entry into one advertisement
 * item, then hands both to the fragment, hot searches first.
 */
package app.search.ui

import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.network.ParseJsonUtils
import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel
import com.dalnolix.business.search.SearchPlaceHolderFragment
import com.google.gson.internal.LinkedTreeMap

import app.network.api.CommonSubscriber

class SearchDataCallback(private val fragment: SearchPlaceHolderFragment) :
        CommonSubscriber<Any>() {


    override fun onNext(netResponse: NetResponse<Any>) {
        val result = netResponse.data as LinkedTreeMap<String, *>
        val placeItems = ParseJsonUtils.jsonToList(
                ParseJsonUtils.gson.toJsonTree(result["res"]),
                SearchPlaceHolderFragment.SearchTermItem::class.java
        )
        // The map holds untyped values, so the entry is serialised back to JSON and parsed as the
        // typed item; a missing "ad" key serialises to "null", and parsing that gives a null item.
        val jsonString = ParseJsonUtils.gson.toJson(result["ad"])
        val advertisement = ParseJsonUtils.gson.fromJson(jsonString,
                HomeIndexModel.AdvertisementItem::class.java)
        fragment.bindHotSearch(placeItems)
        fragment.bindAdvertisement(advertisement)
    }

}
