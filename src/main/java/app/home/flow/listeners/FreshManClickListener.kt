/*
 * Runs the jump described by a new-user item's action type and URL when it is tapped.
 */
package app.home.flow.listeners

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel
import app.jump.PageJumpUtils

class FreshManClickListener(
    private val item: HomeIndexModel.FreshManItem,
    private val activity: CYBaseActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Missing fields are passed as empty strings, so the helper never gets null.
        val actionType = item.action_type ?: ""
        val actionValue = item.action_url ?: ""
        PageJumpUtils.handleJump(actionType, actionValue, activity)
    }
}
