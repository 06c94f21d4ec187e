/*
 * Saves the returned user info to UserInfoStore after copying the package's new_people_status onto
 * it.
 */
package app.main.callback

import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.user.model.UserInfoItem
import app.user.login.UserInfoStore
import app.network.api.CommonSubscriber

class UserInfoCallback : CommonSubscriber<UserInfoItem.InfoPackage>() {

    override fun onNext(netResponse: NetResponse<UserInfoItem.InfoPackage>) {
        // Nothing is saved when either data or info is null.
        netResponse.data?.apply {
            info?.let {
                it.new_people_status = new_people_status
                UserInfoStore.saveUserInfo(it)
            }
        }
    }
}
