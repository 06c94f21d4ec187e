/*
 * Click listener that opens the search result screen from the shop discount list activity's
 * thisActivity reference.
 */
package app.discount.shop

import android.view.View
import com.dalnolix.business.discount.shop.ShopDiscountListActivity
import com.dalnolix.business.search.SearchResultActivity

class SearchClickListener(private val activity: ShopDiscountListActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        SearchResultActivity.startSearch(activity.thisActivity)
    }
}
