/*
 * Opens an item's target on click by passing its open_style and url to PageJumpUtils.handleJump.
 */
package app.ui.mall

import android.view.View
import app.jump.PageJumpUtils
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.search.mall.MallItem

public class MallItemClickListener(item: MallItem, activity: CYBaseActivity) : View.OnClickListener {
    private val item: MallItem = item
    private val activity: CYBaseActivity = activity

    public override fun onClick(v: View?) {
        // Null fields are passed as empty strings.
        val openStyle: String = item.open_style ?: ""
        val url: String = item.url ?: ""
        PageJumpUtils.handleJump(openStyle, url, activity)
    }
}
