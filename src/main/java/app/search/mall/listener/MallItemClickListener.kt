/*
 * Opens a tapped mall search result by passing the item's open_style and url to
 * PageJumpUtils.handleJump. Null fields become empty strings, so the jump call never receives
 * null.
 */
package app.search.mall.listener

import android.view.View
import app.jump.PageJumpUtils
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.search.mall.MallItem

class MallItemClickListener(val item: MallItem, val activity: CYBaseActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val jumpType = item.open_style ?: ""
        val jumpVal = item.url ?: ""

        PageJumpUtils.handleJump(jumpType, jumpVal, activity)
    }
}
