package app.ui.mall

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.search.SearchResultActivity

public class SearchResultClickListener : View.OnClickListener {
    private val activity: CYBaseActivity

    constructor(activity: CYBaseActivity) {
        this.activity = activity
    }

    /**
     * SearchResultActivity.startSearch opens the screen; this listener only supplies the activity.
     */
    public override fun onClick(v: View?) {
        SearchResultActivity.startSearch(activity)
    }
}
