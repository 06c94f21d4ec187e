/*
 * Click listener that hands an advertisement item's jump to the item itself, passing the activity
 * held by the adapter it was built with.
 */
package app.user.listeners

import android.view.View
import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel
import com.dalnolix.business.main.fragment.user.AdvertisementAdapter

/**
 * 跳转广告click listener
 *
 */
class AdvertisementClickListener(
    val adapter: AdvertisementAdapter,
    val item: HomeIndexModel.AdvertisementItem
) : View.OnClickListener {

    override fun onClick(v: View?) {
        item.handleJump(adapter.activity)
    }
}
