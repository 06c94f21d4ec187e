/*
 * Click handler that delegates to SettingActivity.openNotificationSettings. The view argument is
 * unused.
 */
package app.setting.click

import android.view.View
import com.dalnolix.business.user.setting.SettingActivity

class SettingPushClick(val activity: SettingActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.openNotificationSettings()
    }
}
