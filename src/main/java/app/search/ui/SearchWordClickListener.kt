/*
 * Click handler bound to one fixed word: each click runs searchWithText with that word on the
 * fragment's activity, which must be a SearchResultActivity or the cast throws.
 */
package app.search.ui

import android.view.View

import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.search.SearchPlaceHolderFragment
import com.dalnolix.business.search.SearchResultActivity

class SearchWordClickListener(
        private val word: String,
        private val fragment: SearchPlaceHolderFragment,
        private val activity: CYBaseActivity
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val searchActivity = fragment.thisActivity as SearchResultActivity
        searchActivity.searchWithText(word)
    }

}
