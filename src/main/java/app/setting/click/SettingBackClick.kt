/*
 * Click handler that routes a tap to the settings activity's onBackPressed, the same path as the
 * system back key.
 */
package app.setting.click

import android.view.View
import com.dalnolix.business.user.setting.SettingActivity

class SettingBackClick(val activity: SettingActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.onBackPressed()
    }
}
