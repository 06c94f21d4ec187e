package app.discount.function.listener

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.search.SearchResultActivity

/**
 * 搜索按钮点击
 */
class SearchClickListener(private val activity: CYBaseActivity) : View.OnClickListener{

    override fun onClick(v: View?) {
        // Opens the search result page with no query passed from here.
        SearchResultActivity.startSearch(activity)
    }
}
