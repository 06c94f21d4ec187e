/*
 * Lets the keyboard's search action key start the same search() as the search button.
 */
package app.search.mall.listener

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.dalnolix.business.search.mall.MallSearchActivity

class MallSearchEditorActionListener(val activity: MallSearchActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.search()
            // Returning true marks the action as consumed. Any other action id returns false, so
            // the default editor handling still runs.
            return true
        }

        return false
    }

}
