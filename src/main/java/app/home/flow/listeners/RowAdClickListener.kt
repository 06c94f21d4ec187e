/*
 * Runs the page jump of a row advertisement when it is tapped, using its action type and value.
 */
package app.home.flow.listeners

import android.view.View
import com.dalnolix.business.main.fragment.flow.HomeFlowViewHolder
import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel
import app.jump.PageJumpUtils

class RowAdClickListener(
    private val holder: HomeFlowViewHolder,
    private val item: HomeIndexModel.RowAdItem?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The item itself may be null, and then both fields become empty strings before the jump.
        val actionType = item?.action_type ?: ""
        val actionValue = item?.action_value ?: ""
        PageJumpUtils.handleJump(actionType, actionValue, holder.activity)
    }
}
