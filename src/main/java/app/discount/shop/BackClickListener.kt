/*
 * Routes a view click to the back handling of the shop discount list activity.
 */
package app.discount.shop

import android.view.View
import com.dalnolix.business.discount.shop.ShopDiscountListActivity

class BackClickListener(private val activity: ShopDiscountListActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}
