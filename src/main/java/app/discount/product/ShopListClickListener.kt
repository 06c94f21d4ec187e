/*
 * Opens the shop's discount list for the detailItem's shop_id, read at click time, so it follows
 * any reload; a null id is passed as 0.
 */
package app.discount.product

import android.view.View
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity
import com.dalnolix.business.discount.shop.ShopDiscountListActivity

internal class ShopListClickListener constructor(private val activity: DiscountProductDetailActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        ShopDiscountListActivity.launch(
            activity.thisActivity,
            activity.detailItem.shop_id ?: 0L
        )
    }

}
