/*
 * Click listener that opens the coin page from the given activity through PageJumpUtils, ignoring
 * the clicked view.
 */
package app.user.listeners

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import app.jump.PageJumpUtils

class CoinPageClickListener(private val activity: CYBaseActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        PageJumpUtils.openCoinPage(activity)
    }
}
