/*
 * Receives the reply to a logout request sent from SettingActivity. On success it ends the session
 * in this order: Xiaomi push unbinding, stored user data, a broadcast to the login screen, the API
 * token, the settings screen itself, and last a logout topic binding chosen by ROM. On failure it
 * only hides the loading dialog and reopens the active flag that SettingLogoutClick closes before
 * requesting logout.
 */
package app.setting.click

import android.content.Intent
import app.network.api.ApiManager
import app.network.api.CommonSubscriber
import app.user.login.UserInfoStore
import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.push.PushBusinessHelper
import com.dalnolix.business.user.login.LoginActivity
import com.dalnolix.business.user.setting.SettingActivity
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.ToastUtils
import com.xiaomi.mipush.sdk.MiPushClient

class LogoutCallback(private val activity: SettingActivity):CommonSubscriber<NetResponse<*>>(){

    override fun onNext(t: NetResponse<NetResponse<*>>) {
        activity.thisActivity.hideLoadingDialog()

        // This is read before clearUserInfo below, so both unset calls use the id as it stands
        // before the store is cleared.
        val userInfo = UserInfoStore.userInfo

        MiPushClient.unsetUserAccount(
                activity.thisActivity,
                userInfo.id.toString(),
                null
        )
        MiPushClient.unsetAlias(
                activity.thisActivity,
                userInfo.id.toString(),
                null
        )

        UserInfoStore.clearUserInfo()

        ToastUtils.showShort("退出登录成功")

        activity.sendBroadcast(Intent(LoginActivity.getLoginCloseAction()))

        ApiManager.getInstance().token = ""

        activity.thisActivity.finish()

        // Exactly one logout topic binding runs: Huawei first, then vivo, else Xiaomi.
        when{
            RomUtils.isHuawei() -> PushBusinessHelper.bindHuaweiTopicForLogout(activity.thisActivity)
            RomUtils.isVivo() -> PushBusinessHelper.bindVivoTopicForLogout(activity.thisActivity)
            else -> PushBusinessHelper.bindXiaomiTopicForLogout(activity.thisActivity)
        }
    }

    override fun onError(t: Throwable) {
        super.onError(t)
        activity.thisActivity.hideLoadingDialog()

        // Without this reset the logout button would stay inert after a failed request.
        activity.active = true
    }
}
