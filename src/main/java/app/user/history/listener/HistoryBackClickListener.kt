/*
 * Routes a click on the history screen's back control to the activity's onBackPressed, so it
 * matches the system back key.
 */
package app.user.history.listener

import android.view.View
import com.dalnolix.business.user.history.HistoryActivity

class HistoryBackClickListener : View.OnClickListener {
    private val activity: HistoryActivity

    constructor(activity: HistoryActivity) {
        this.activity = activity
    }

    override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}
