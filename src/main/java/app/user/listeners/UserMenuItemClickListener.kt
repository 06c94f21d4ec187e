/*
 * Click listener for a user-center menu entry. If an entry is flagged is_login == 1 and the user
 * is logged out, it opens the login screen with a toast; otherwise the entry's type and path drive
 * the app's jump handler.
 */
package app.user.listeners

import android.content.Intent
import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.R
import com.dalnolix.business.main.fragment.user.UserMenuItem
import com.dalnolix.business.user.login.LoginActivity
import app.user.login.UserInfoStore
import app.jump.PageJumpUtils
import com.blankj.utilcode.util.ToastUtils

/**
 *  菜单的点击
 *
 */
class UserMenuItemClickListener(
    val item: UserMenuItem,
    val activity: CYBaseActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // 需要登录的先登录
        if (
            !UserInfoStore.isLoggedIn() &&
            item.is_login == 1
        ) {
            activity.also {
                it.startActivity(
                    Intent(it, LoginActivity::class.java)
                )
                ToastUtils.showShort(it.getString(R.string.copy_no_logged_in_desc))
            }
            // Returning here skips the jump. Any is_login value other than 1, null included, goes
            // straight to the jump.
            return
        }
        // 处理跳转
        PageJumpUtils.handleJump(item.type ?: "", item.path ?: "", activity)
    }
}
