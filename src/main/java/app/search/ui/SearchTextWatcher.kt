/*
 * Text watcher that copies every edit of the search field into the activity's shared search post
 * item, so the stored word follows the field after the setter's trimming. A null text stores an
 * empty string, and the before and after hooks do nothing.
 */
package app.search.ui

import android.text.Editable
import android.text.TextWatcher

import com.dalnolix.business.search.SearchResultActivity

class SearchTextWatcher(
        private val activity: SearchResultActivity
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        SearchResultActivity.getSearchPostItem(activity).searchWord = s?.toString() ?: ""
    }

    override fun afterTextChanged(s: Editable?) = Unit

}
