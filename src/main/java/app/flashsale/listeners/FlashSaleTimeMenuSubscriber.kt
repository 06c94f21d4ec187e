/*
 * Handles the time-slot menu response for a flash-sale fragment. onNext parses the response's
 * "list" entry into TimeMenuItem objects, stores them as the fragment's tabs, removes the old
 * child fragments, and then binds the pager. bindTabs builds the new adapter and picks a tab only
 * once the child fragment manager reports no fragments. Until then it retries on the main thread
 * every 200 ms.
 */
package app.flashsale.listeners

import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.network.ParseJsonUtils
import com.dalnolix.business.discount.function.FlashSaleActivity
import com.dalnolix.business.main.fragment.flashsale.FlashSaleFragment
import com.google.gson.internal.LinkedTreeMap
import common.util.FragmentHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FlashSaleTimeMenuSubscriber(private val fragment: FlashSaleFragment) : CommonSubscriber<Any>() {

    private fun bindTabs() {
        if (fragment.childFragmentManager.fragments.size == 0) {
            fragment.adapter = FlashSaleFragment.FlashSaleAdapter(fragment, fragment.tabList)
            fragment.viewPager.adapter = fragment.adapter

            var currentIndex = 0
            if (fragment.thisActivity is FlashSaleActivity) {
                val id = fragment.arguments?.getLong("id")
                // getLong returns 0 when the key is absent, so 0 means that no specific slot was
                // requested; the tab whose time_status is 1 is chosen instead. indexOfFirst yields
                // −1 when no tab matches.
                if (id == 0L) {
                    currentIndex = fragment.tabList.indexOfFirst { it.time_status == 1 }
                } else {
                    // Select the requested tab once, then clear the id
                    currentIndex = fragment.tabList.indexOfFirst { it.id == id }
                    fragment.arguments?.putLong("id", 0)
                }
            } else {
                currentIndex = fragment.tabList.indexOfFirst { it.time_status == 1 }
            }

            fragment.viewPager.currentItem = currentIndex

            fragment.refreshDescText()
        } else {
            // Old child fragments are still attached; try again shortly
            GlobalScope.launch(Dispatchers.Main) {
                delay(200)
                bindTabs()
            }
        }
    }

    override fun onNext(netResponse: NetResponse<Any>) {

        // The data must be a Gson LinkedTreeMap. Its "list" value is turned back into a JSON tree
        // so it can be parsed into typed items.
        val listElement = ParseJsonUtils.gson.toJsonTree((netResponse.data as LinkedTreeMap<Any, Any>)["list"])
        val list = ParseJsonUtils.jsonToList<FlashSaleFragment.TimeMenuItem>(listElement, FlashSaleFragment.TimeMenuItem::class.java)

        fragment.tabList = list

        // Removal comes before bindTabs, whose empty-manager check decides whether the pager is
        // rebuilt now or retried later.
        FragmentHelper.removeAllFragments(fragment.childFragmentManager)

        bindTabs()
    }
}
