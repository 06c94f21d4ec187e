/*
 * Passes the user bind status from the response, which may be null, to UserBindHelper together
 * with the main activity.
 */
package app.main.callback

import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.main.MainActivity
import com.dalnolix.business.main.UserBindHelper
import app.network.api.CommonSubscriber

class UserBindCallback(private val activity: MainActivity) : CommonSubscriber<UserBindHelper.UserBindStatus>() {

    override fun onNext(netResponse: NetResponse<UserBindHelper.UserBindStatus>) {
        UserBindHelper.handleUserBindStatus(activity, netResponse.data)
    }
}
