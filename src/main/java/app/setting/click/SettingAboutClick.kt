/*
 * Click handler that opens the page reached through PageJumpUtils.openUsHelp and then reports an
 * "about_us" type event. It ignores the clicked view.
 */
package app.setting.click

import android.view.View
import app.jump.PageJumpUtils
import app.client.business.stats.EventReporter
import com.dalnolix.business.user.setting.SettingActivity

class SettingAboutClick(val activity: SettingActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        PageJumpUtils.openUsHelp(activity.thisActivity)

        EventReporter.reportTypeEvent("about_us")
    }
}
