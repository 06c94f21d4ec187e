package app.discount.product

import android.view.View
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity

/**
 * Same behaviour as ProductActionClickListener: calls handleBuyClick and ignores the view.
 */
internal class ProductActionClickListenerThree constructor(private val activity: DiscountProductDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.handleBuyClick()
    }

}
