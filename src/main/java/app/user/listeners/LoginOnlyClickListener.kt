/*
 * Click listener that sends the user to LoginActivity, building the Intent from the observed
 * fragment's activity and starting it through the activity passed in.
 */
package app.user.listeners

import android.content.Intent
import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.main.fragment.user.UserCenterFragmentObserver
import com.dalnolix.business.user.login.LoginActivity

/**
 * 直接点击跳转登录
 */
class LoginOnlyClickListener(
    private val fragment: UserCenterFragmentObserver,
    private val activity: CYBaseActivity
) : View.OnClickListener {
    /**
     * Each click calls startActivity again; no login state is checked first.
     */
    override fun onClick(v: View?) {
        // Same launch as LoginToUseClickListener and LoginFirstClickListener, but no toast
        // follows.
        activity.startActivity(
            Intent(
                fragment.fragment.thisActivity,
                LoginActivity::class.java
            )
        )
    }
}
