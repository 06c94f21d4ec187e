package app.ui.mall

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity

/**
 * Sends the click through onBackPressed so the activity's own back handling applies.
 */
public class BackClickListener : View.OnClickListener {
    private val activity: CYBaseActivity

    constructor(activity: CYBaseActivity) {
        this.activity = activity
    }

    public override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}
