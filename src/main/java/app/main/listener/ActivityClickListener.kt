/*
 * Click handler that opens the help page through PageJumpUtils.openTaobaoFanliHelp with the held
 * activity.
 */
package app.main.listener

import android.view.View
import app.jump.PageJumpUtils
import com.cy.cy_tools.ui.activity.CYBaseActivity

class ActivityClickListener(private val activity: CYBaseActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        PageJumpUtils.openTaobaoFanliHelp(activity)
    }
}
