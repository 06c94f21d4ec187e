package com.dalnolix.callback

import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.user.model.UserInfoItem
import com.dalnolix.wxapi.WXEntryActivity

/**
 * Answer of user/weixinlogin: the user goes to WXEntryActivity.dispatchLogin, which broadcasts it
 * to the login page; a failure dispatches null, which sends nothing.
 */
class WeixinLoginCallback(private val activity: WXEntryActivity) : CommonSubscriber<UserInfoItem.UserInfoPackage>() {

    override fun onNext(t: NetResponse<UserInfoItem.UserInfoPackage>) {
        val user = t.data?.userinfo
        // The package-level new_people_status is copied onto the user, as UserInfoCallback does.
        user?.new_people_status = t.data?.new_people_status
        WXEntryActivity.dispatchLogin(activity, user)
    }

    override fun onError(t: Throwable) {
        super.onError(t)
        WXEntryActivity.dispatchLogin(activity, null)
    }
}
