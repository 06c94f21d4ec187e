/*
 * Click listener that opens search results through SearchResultActivity.startSearch, passing the
 * detail activity's thisActivity as context.
 */
package app.discount.product

import android.view.View
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity
import com.dalnolix.business.search.SearchResultActivity

internal class SearchClickListener constructor(private val activity: DiscountProductDetailActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        SearchResultActivity.startSearch(activity.thisActivity)
    }

}
