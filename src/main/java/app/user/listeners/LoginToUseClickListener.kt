/*
 * Click listener for features that need a login: it sends the user to the login screen and shows a
 * toast saying that login is required.
 */
package app.user.listeners

import android.content.Intent
import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.R
import com.dalnolix.business.main.fragment.user.UserCenterFragmentObserver
import com.dalnolix.business.user.login.LoginActivity
import com.blankj.utilcode.util.ToastUtils

/**
 * Opens the login page for a logged-out user, then shows copy_no_logged_in_desc (登录后才能使用哦)
 * as a toast.
 */
class LoginToUseClickListener(
        val callback: UserCenterFragmentObserver,
        val activity: CYBaseActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.also {
            // The intent takes its context from the observer's fragment activity, while the stored
            // activity is the one that launches it.
            it.startActivity(Intent(callback.fragment.thisActivity, LoginActivity::class.java))

            // The toast is shown right after the start call and does not wait for the login screen
            // to appear.
            ToastUtils.showShort(callback.fragment.getString(R.string.copy_no_logged_in_desc))
        }
    }

}
