package app.discount.product

import android.view.View
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity

/**
 * Same as ButtonDelegateClickListener: replays the click on the bottom bar button.
 */
internal class ButtonDelegateClickListenerThree constructor(private val activity: DiscountProductDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.getBottomBarViewHolder().getButton().performClick()
    }

}
