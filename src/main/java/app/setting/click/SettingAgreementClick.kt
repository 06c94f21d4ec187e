/*
 * Click handler that opens the agreement page through PageJumpUtils for the settings activity. It
 * ignores the clicked view.
 */
package app.setting.click

import android.view.View
import app.jump.PageJumpUtils
import com.dalnolix.business.user.setting.SettingActivity

class SettingAgreementClick(val activity: SettingActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        PageJumpUtils.openAgreementPage(activity.thisActivity)
    }
}
