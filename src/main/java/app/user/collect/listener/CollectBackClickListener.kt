/*
 * Routes a click on the collect screen's back control to the activity's onBackPressed, so it
 * behaves just like the system back key.
 */
package app.user.collect.listener

import android.view.View
import com.dalnolix.business.user.collect.CollectActivity

/**
 * 回退点击监听器
 */
class CollectBackClickListener : View.OnClickListener {

    private val activity: CollectActivity

    constructor(activity: CollectActivity) {
        this.activity = activity
    }

    override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}
