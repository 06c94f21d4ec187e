/*
 * Click handler for an advertisement view: each click asks the stored advertisement item to
 * perform its own jump from the stored activity, and the clicked view plays no part.
 */
package app.search.ui

import android.view.View

import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel
import com.dalnolix.business.search.SearchPlaceHolderFragment

class AdvertisementClickListener(
        private val fragment: SearchPlaceHolderFragment,
        private val activity: CYBaseActivity,
        private val advertisement: HomeIndexModel.AdvertisementItem,
) : View.OnClickListener {
    override fun onClick(view: View) {
        advertisement.handleJump(activity)
    }
}
