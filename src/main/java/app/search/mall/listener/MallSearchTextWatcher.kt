/*
 * Copies the search box into the activity's keyword on every text change, so a later search reads
 * the trimmed current text.
 */
package app.search.mall.listener

import android.text.Editable
import android.text.TextWatcher
import com.dalnolix.business.search.mall.MallSearchActivity

class MallSearchTextWatcher(val activity: MallSearchActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Null text becomes empty; input "  shoes " stores "shoes".
        activity.keyword = (s ?: "").trim().toString()
    }


}
