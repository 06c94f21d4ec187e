/*
 * Click listener for the settings entry. It reports a "setting" type event before opening the
 * settings screen from the stored activity.
 */
package app.user.listeners

import android.content.Intent
import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.user.setting.SettingActivity
import app.client.business.stats.EventReporter

class SettingClickListener(
    val activity: CYBaseActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        EventReporter.instance.reportTypeEvent("setting")
        activity.also {
            it.startActivity(
                Intent(it, SettingActivity::class.java)
            )
        }
    }

}
