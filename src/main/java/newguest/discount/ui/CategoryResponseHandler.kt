/*
 * Subscriber for a category response that hands the child list of the category whose id is 14 to
 * the activity's setupAdapter.
 */
package newguest.discount.ui

import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.main.fragment.discount.model.CateGoryItem
import com.dalnolix.business.new_guest.NewGuestBusinessActivity

internal class CategoryResponseHandler(
    private val activity: NewGuestBusinessActivity
) : CommonSubscriber<CateGoryItem>() {
    override fun onNext(netResponse: NetResponse<CateGoryItem>) {
        netResponse.data?.let { data ->
            if (data.id == 14L) {
                data.son?.let {
                    activity.setupAdapter(it)
                }
            }
        }
    }
}
