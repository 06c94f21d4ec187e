/*
 * Stateless singleton click handler that opens the system app details settings screen.
 */
package app.setting.click

import android.view.View
import com.blankj.utilcode.util.PermissionUtils

object SettingPermissionClick : View.OnClickListener {
    override fun onClick(view: View?) {
        PermissionUtils.launchAppDetailsSettings()
    }
}
