/*
 * Opens a banner advertisement's destination on tap, reaching the activity through the banner
 * adapter's holder rather than a holder passed in directly.
 */
package app.home.flow.listeners

import android.view.View
import com.dalnolix.business.main.fragment.flow.BindBannerAdapter
import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel

class BannerAdClickListener(
    private val adapter: BindBannerAdapter,
    private val item: HomeIndexModel.AdvertisementItem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        item.handleJump(adapter.holder.activity)
    }
}
