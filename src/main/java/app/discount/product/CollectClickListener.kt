/*
 * A click listener that sends every tap to the detail activity's collect request and ignores which
 * view was tapped.
 */
package app.discount.product

import android.view.View
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity

internal class CollectClickListener constructor(private val activity: DiscountProductDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Each click sends the collect request again.
        activity.callRequestCollect()
    }

}
