/*
 * Click listener that opens the search result screen from the discount product list activity's
 * thisActivity reference.
 */
package app.discount.list

import android.view.View
import com.dalnolix.business.discount.list.DiscountProductListActivity
import com.dalnolix.business.search.SearchResultActivity

class SearchClickListener(private val activity: DiscountProductListActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // 展示搜索页面
        SearchResultActivity.startSearch(activity.thisActivity)
    }
}
