/*
 * Starts the flash sale screen from the holder's activity on tap, passing no time slot id.
 */
package app.home.flow.listeners

import android.view.View
import com.dalnolix.business.discount.function.FlashSaleActivity
import com.dalnolix.business.main.fragment.flow.HomeFlowViewHolder

class FlashSaleOpenListener(private val holder: HomeFlowViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        FlashSaleActivity.start(holder.activity)
    }
}
