/*
 * Starts the flash sale screen for one time slot when it is tapped, passing that slot's id.
 */
package app.home.flow.listeners

import android.view.View
import com.dalnolix.business.discount.function.FlashSaleActivity
import com.dalnolix.business.main.fragment.flashsale.FlashSaleFragment
import com.dalnolix.business.main.fragment.flow.BindFlashSaleAdapter
import com.dalnolix.business.main.fragment.flow.HomeFlowViewHolder

class FlashSaleTimeItemOpenListener(
    private val timeItem: FlashSaleFragment.TimeMenuItem,
    private val holder: HomeFlowViewHolder,
    private val adapter: BindFlashSaleAdapter
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Only the time item's id reaches the screen, and the holder supplies the launch context.
        FlashSaleActivity.start(holder.activity, timeItem.id)
    }
}
