/*
 * Runs a search for a tapped history keyword.
 */
package app.search.mall.listener

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.search.mall.MallSearchActivity
import com.dalnolix.business.search.mall.MallSearchHistoryFragment

class SearchKeywordClickListener(val keyword: String, val fragment: MallSearchHistoryFragment, val activity: CYBaseActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        (fragment.thisActivity as MallSearchActivity).search(keyword)
    }

}
