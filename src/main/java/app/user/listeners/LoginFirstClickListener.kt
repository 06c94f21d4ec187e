package app.user.listeners

import android.content.Intent
import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.R
import com.dalnolix.business.main.fragment.user.UserCenterFragmentObserver
import com.dalnolix.business.user.login.LoginActivity
import com.blankj.utilcode.util.ToastUtils

/**
 * Opens the login page for a logged-out user, then shows common_not_login (请先登录) as a toast.
 */
class LoginFirstClickListener(
    private val fragment: UserCenterFragmentObserver,
    private val activity: CYBaseActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Builds the Intent from the observed fragment's activity but starts it through the passed
        // activity. The common_not_login toast follows the launch call.
        activity.startActivity(
            Intent(
                fragment.fragment.thisActivity,
                LoginActivity::class.java
            )
        )
        ToastUtils.showShort(fragment.fragment.getString(R.string.common_not_login))
    }
}
