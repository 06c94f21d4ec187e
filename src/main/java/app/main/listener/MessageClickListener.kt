/*
 * Routes a tap to the message centre when a user is logged in. Otherwise it opens the login screen
 * and shows a short toast asking the user to sign in. The intents are built with the fragment's
 * activity as context but started from the held activity.
 */
package app.main.listener

import android.content.Intent
import android.view.View
import app.user.login.UserInfoStore
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.R
import com.dalnolix.business.main.fragment.discount.MainViewPagerFragment
import com.dalnolix.business.user.login.LoginActivity
import com.dalnolix.business.user.message.MessageCenterActivity
import com.blankj.utilcode.util.ToastUtils

class MessageClickListener(private val fragment: MainViewPagerFragment, private val activity: CYBaseActivity) :
     View.OnClickListener {
    override fun onClick(v: View?) {
        if (UserInfoStore.isLoggedIn()) {
            activity.startActivity(Intent(fragment.thisActivity,
                    MessageCenterActivity::class.java))
        } else {
            activity.startActivity(Intent(fragment.thisActivity,
                    LoginActivity::class.java))
            ToastUtils.showShort(fragment.getString(R.string.user_please_login_your_account))
        }
    }

}
