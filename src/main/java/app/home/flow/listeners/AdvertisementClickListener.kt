/*
 * Opens the destination of a home-flow advertisement item when its view is tapped, using the
 * holder's activity as context.
 */
package app.home.flow.listeners

import android.view.View
import com.dalnolix.business.main.fragment.flow.HomeFlowViewHolder
import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel

class AdvertisementClickListener(
    private val item: HomeIndexModel.AdvertisementItem,
    private val holder: HomeFlowViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        item.handleJump(holder.activity)
    }
}
