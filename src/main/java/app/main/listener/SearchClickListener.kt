/*
 * Click handler that starts the search screen by calling SearchResultActivity.startSearch with the
 * activity given at construction.
 */
package app.main.listener

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.search.SearchResultActivity

class SearchClickListener(private val activity: CYBaseActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        SearchResultActivity.startSearch(activity)
    }
}
