/*
 * Click handler for a hot-search term whose action depends on the term's type: "search" runs a
 * search on the host activity using the term's title, "ad" opens the term's jump target, and any
 * other type does nothing.
 */
package app.search.ui

import android.view.View

import app.jump.PageJumpUtils
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.search.SearchPlaceHolderFragment
import com.dalnolix.business.search.SearchResultActivity

class SearchTermClickListener(
        private val term: SearchPlaceHolderFragment.SearchTermItem,
        private val fragment: SearchPlaceHolderFragment,
        private val activity: CYBaseActivity
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (term.type) {
            "search" -> {//直接搜索
                // The fragment must be hosted by a SearchResultActivity, or this cast throws; a
                // null title searches with an empty string.
                val searchActivity = fragment.thisActivity as SearchResultActivity
                val currentTerm = term.title ?: ""
                searchActivity.searchWithText(currentTerm)
            }
            "ad" -> {//广告条目
                // A null open_style or jump_url becomes an empty string before the jump.
                val mode = term.open_style ?: ""
                val parameter = term.jump_url ?: ""
                PageJumpUtils.handleJump(mode, parameter,
                        fragment.thisActivity)
            }
            else -> {

            }
        }
    }

}
