/*
 * Turns a click on any view into a click on the bottom bar's buy button, running whatever listener
 * that button has.
 */
package app.discount.product

import android.view.View
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity

internal class ButtonDelegateClickListener constructor(private val activity: DiscountProductDetailActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        activity.getBottomBarViewHolder().buyButton.performClick()
    }

}
