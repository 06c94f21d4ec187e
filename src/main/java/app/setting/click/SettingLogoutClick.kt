/*
 * Logout button handler guarded by activity.active, so repeated taps send one request until
 * LogoutCallback.onError resets the flag.
 */
package app.setting.click

import android.view.View
import com.dalnolix.business.user.setting.SettingActivity

class SettingLogoutClick(val activity: SettingActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (activity.active) {
            activity.active = false
            activity.requestLogout()
        }
    }
}
