/*
 * Keeps login state in the default SPUtils preferences under two keys: the user info as JSON, and
 * a login marker string. saveUserInfo writes both keys. clearUserInfo overwrites both with empty
 * strings, which isLoggedIn then reports as logged out.
 */
package app.user.login

import com.blankj.utilcode.util.SPUtils
import com.dalnolix.business.user.model.UserInfoItem

/**
 * 用户状态管理
 */
object UserInfoStore {

    private const val USER_INFO = "userinfo_sp"
    private const val LOGIN_STATUS = "login_status"
    private const val LOGIN_STATUS_YES = "is_login"

    fun saveUserInfo(userInfo: UserInfoItem) {
        SPUtils.getInstance().put(USER_INFO, userInfo.toJsonString())
        SPUtils.getInstance().put(LOGIN_STATUS, LOGIN_STATUS_YES)
    }

    /**
     * Throws when not logged in, so callers must check isLoggedIn first. Otherwise it parses
     * whatever JSON saveUserInfo last stored.
     */
    val userInfo: UserInfoItem
        get() {
            if (!isLoggedIn()) {
                throw RuntimeException("没有登录")
            }
            val userinfoSp = SPUtils.getInstance().getString(USER_INFO)
            return UserInfoItem.parseJson(userinfoSp)
        }

    fun isLoggedIn(): Boolean {
        val statusBoolean = SPUtils.getInstance().getString(LOGIN_STATUS)
        return LOGIN_STATUS_YES == statusBoolean
    }

    fun clearUserInfo() {
        SPUtils.getInstance().put(USER_INFO, "")
        SPUtils.getInstance().put(LOGIN_STATUS, "")
    }

}
