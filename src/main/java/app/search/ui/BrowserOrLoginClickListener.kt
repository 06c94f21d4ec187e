/*
 * Click handler that opens the search word in the "browser" jump mode when the user is logged in.
 * Otherwise it shows a please-login toast and starts the login screen. Login state is read on each
 * click, not when the listener is built.
 */
package app.search.ui

import android.content.Intent
import android.view.View

import com.dalnolix.R
import com.dalnolix.business.search.SearchResultActivity
import com.dalnolix.business.user.login.LoginActivity

import app.jump.PageJumpUtils
import app.user.login.UserInfoStore
import common.util.ToastUtils

class BrowserOrLoginClickListener(
        private val fragment: SearchResultActivity.PddSearchListFragment,
        private val searchWord: String?
) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        if (UserInfoStore.isLoggedIn()) {
            // A null search word is passed on as an empty string.
            PageJumpUtils.handleJump("browser", searchWord ?: "",
                    fragment.thisActivity)
        } else {
            ToastUtils.show(R.string.alert_please_login)
            // If the fragment has no activity, the toast has already shown, but no login screen
            // opens.
            val activity = fragment.thisActivity ?: return
            val intent = Intent(fragment.thisActivity, LoginActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
