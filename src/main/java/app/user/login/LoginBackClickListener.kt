/*
 * Routes a click on the login screen's back control to the activity's onBackPressed, so it matches
 * the system back key.
 */
package app.user.login

import android.view.View
import com.dalnolix.business.user.login.LoginActivity

/**
 * 回退
 */
class LoginBackClickListener : View.OnClickListener {

    private val activity: LoginActivity

    constructor(activity: LoginActivity) {
        this.activity = activity
    }

    override fun onClick(v: View?) {
        activity.onBackPressed()
    }

}
