/*
 * Forwards a click to the ad item's handleJump with the activity. When the item is null, the click
 * does nothing.
 */
package app.home.flow.listeners

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel

class AdNullSafeClickListener(
    private val item: HomeIndexModel.AdvertisementItem?,
    private val activity: CYBaseActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        item?.handleJump(activity)
    }

}
