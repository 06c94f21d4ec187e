/*
 * Keyboard action handler for the search field: the IME search action starts a search on the
 * activity and returns true to mark the action consumed, while any other action returns false so
 * default handling runs.
 */
package app.search.ui

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.dalnolix.business.search.SearchResultActivity

class SearchEditorActionListener(
        private val activity: SearchResultActivity
) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.executeSearch()
            return true
        }
        return false
    }

}
