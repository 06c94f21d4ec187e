/*
 * On an HTTP 401 business error it clears the stored user info and finishes activities back to
 * MainActivity; every other code is ignored.
 */
package app.lifecycle

import com.cy.cy_tools.network.BaseApiManager
import com.dalnolix.business.main.MainActivity
import app.user.login.UserInfoStore
import app.base.common.util.ActivityTracker
import java.net.HttpURLConnection

class UnauthorizedErrorHandler : BaseApiManager.HttpBusinessErrorListener{
    override fun onError(code: Int) {
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            UserInfoStore.clearUserInfo()
            ActivityTracker.finishToActivity(MainActivity::class.java)
        }
    }
}
