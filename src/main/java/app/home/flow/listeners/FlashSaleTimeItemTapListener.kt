package app.home.flow.listeners

import android.view.View
import com.dalnolix.business.discount.function.FlashSaleActivity
import com.dalnolix.business.main.fragment.flashsale.FlashSaleFragment
import com.dalnolix.business.main.fragment.flow.BindFlashSaleAdapter
import com.dalnolix.business.main.fragment.flow.HomeFlowViewHolder

class FlashSaleTimeItemTapListener(
    private val timeItem: FlashSaleFragment.TimeMenuItem,
    private val holder: HomeFlowViewHolder,
    private val adapter: BindFlashSaleAdapter
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Starts the flash sale activity for this slot's id, with the holder's activity as
        // context.
        FlashSaleActivity.start(holder.activity, timeItem.id)
    }
}
