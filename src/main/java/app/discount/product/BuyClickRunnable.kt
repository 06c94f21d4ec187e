/*
 * Runnable that calls the detail activity's handleBuyClick when run, so the buy action can be
 * posted.
 */
package app.discount.product

import com.dalnolix.business.discount.detail.DiscountProductDetailActivity

internal class BuyClickRunnable constructor(private val activity: DiscountProductDetailActivity) : Runnable {
    override fun run() {
        activity.handleBuyClick()
    }

}
