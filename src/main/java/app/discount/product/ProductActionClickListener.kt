/*
 * Click listener that calls the detail activity's handleBuyClick directly, the same action
 * BuyClickRunnable runs when posted.
 */
package app.discount.product

import android.view.View
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity

internal class ProductActionClickListener constructor(private val activity: DiscountProductDetailActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        activity.handleBuyClick()
    }

}
