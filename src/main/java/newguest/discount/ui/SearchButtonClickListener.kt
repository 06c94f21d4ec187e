package newguest.discount.ui

import android.view.View
import com.dalnolix.business.new_guest.NewGuestBusinessActivity
import com.dalnolix.business.search.SearchResultActivity

internal class SearchButtonClickListener(
    private val activity: NewGuestBusinessActivity
): View.OnClickListener {
    /**
     * Opens the search screen, from the search bar and from the bottom entry button.
     */
    override fun onClick(v: View) {
        SearchResultActivity.startSearch(activity.thisActivity)
    }
}
