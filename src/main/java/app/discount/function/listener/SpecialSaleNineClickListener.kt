/*
 * Opens the 9.9 special-sale page by handing the app's special_sale_nine scheme link to
 * PageJumpUtils as a browser jump.
 */
package app.discount.function.listener

import android.view.View
import app.jump.PageJumpUtils
import com.cy.cy_tools.ui.activity.CYBaseActivity

/**
 * 9块9特卖点击跳转
 */
class SpecialSaleNineClickListener(private val activity : CYBaseActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        PageJumpUtils.handleJump("browser", "dalnolix://special_sale_nine", activity)
    }
}
