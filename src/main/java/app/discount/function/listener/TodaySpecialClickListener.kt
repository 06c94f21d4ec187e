/*
 * Opens the discount list as a browser jump, with the link's query carrying
 * type=today_special_sale and the page title 今日特价.
 */
package app.discount.function.listener

import android.view.View
import app.jump.PageJumpUtils
import com.cy.cy_tools.ui.activity.CYBaseActivity

/**
 * 今日特价点击跳转
 */
class TodaySpecialClickListener(private val activity: CYBaseActivity) : View.OnClickListener{

    override fun onClick(v: View?) {
        PageJumpUtils.handleJump("browser", "dalnolix://discount_list?type=today_special_sale&title=今日特价", activity)
    }
}
