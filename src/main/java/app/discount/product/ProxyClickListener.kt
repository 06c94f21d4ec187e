package app.discount.product

import android.view.View
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity

internal class ProxyClickListener constructor(private val activity: DiscountProductDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Replays the click on collectButton, so both views run the same handler.
        activity.collectButton.performClick()
    }
}
