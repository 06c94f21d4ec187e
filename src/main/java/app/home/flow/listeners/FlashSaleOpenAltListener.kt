package app.home.flow.listeners

import android.view.View
import com.dalnolix.business.discount.function.FlashSaleActivity
import com.dalnolix.business.main.fragment.flow.HomeFlowViewHolder

class FlashSaleOpenAltListener(private val holder: HomeFlowViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Starts the flash sale activity with no time slot id given.
        FlashSaleActivity.start(holder.activity)
    }
}
