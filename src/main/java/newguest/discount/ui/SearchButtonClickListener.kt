package newguest.discount.ui

import android.view.View
import com.dalnolix.business.new_guest.NewGuestBusinessActivity
import com.dalnolix.business.search.SearchResultActivity

internal class SearchButtonClickListener(
    private val activity: NewGuestBusinessActivity
): View.OnClickListener {
    /**
     * Opens the search screen; the search entry listener does the same.
     */
    override fun onClick(v: View) {
        SearchResultActivity.startSearch(activity.thisActivity)
    }
}
