/*
 * On a tap, opens the shop's discount list for the shop of the bound product detail item.
 */
package app.discount.page.click

import android.app.Activity
import android.view.View

import com.dalnolix.business.discount.detail.model.DiscountProductDetailItem
import com.dalnolix.business.discount.shop.ShopDiscountListActivity

class ShopListClickListener : View.OnClickListener {
    val activity : Activity
    private val item : DiscountProductDetailItem
    constructor(activity: Activity, item: DiscountProductDetailItem) {
        this.activity = activity
        this.item = item
    }
    override fun onClick(v: View) {
        // A null shop_id is passed on as 0L rather than stopping the launch.
        ShopDiscountListActivity.launch(activity, item.shop_id ?: 0L)
    }
}
