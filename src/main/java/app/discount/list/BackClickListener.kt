/*
 * Routes a view click to the back handling of the discount product list activity.
 */
package app.discount.list

import android.view.View
import com.dalnolix.business.discount.list.DiscountProductListActivity

class BackClickListener(private val activity: DiscountProductListActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}
