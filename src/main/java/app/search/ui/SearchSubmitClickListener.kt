/*
 * Search button handler that runs the same executeSearch path as the keyboard search action.
 */
package app.search.ui

import android.view.View

import com.dalnolix.business.search.SearchResultActivity

class SearchSubmitClickListener(
        private val activity: SearchResultActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.executeSearch()
    }

}
