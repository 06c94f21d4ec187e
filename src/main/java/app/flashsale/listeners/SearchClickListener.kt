package app.flashsale.listeners

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.search.SearchResultActivity

class SearchClickListener(private val activity: CYBaseActivity) : View.OnClickListener {

    /**
     * Opens search from the host activity; the tapped view is ignored.
     */
    override fun onClick(view: View?) {
        SearchResultActivity.startSearch(activity)
    }
}
