package app.home.flow.listeners

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel

class AdItemClickListener(private val item: HomeIndexModel.AdvertisementItem, private val activity: CYBaseActivity) : View.OnClickListener {
    /**
     * Unlike AdNullSafeClickListener, this requires a non-null item.
     */
    override fun onClick(v: View?) {
        item.handleJump(activity)
    }
}
