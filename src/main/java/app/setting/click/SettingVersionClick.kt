/*
 * Click handler that starts an update check through UpdateManager, using the settings activity as
 * context.
 */
package app.setting.click

import android.view.View
import app.update.UpdateManager
import com.dalnolix.business.user.setting.SettingActivity

class SettingVersionClick(val activity: SettingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        UpdateManager.checkUpdate(activity.thisActivity)
    }
}
