/*
 * Opens the flash-sale page by passing the app's flash_sale scheme link to PageJumpUtils with the
 * browser jump type.
 */
package app.discount.function.listener

import android.view.View
import app.jump.PageJumpUtils
import com.cy.cy_tools.ui.activity.CYBaseActivity

/**
 * 限时秒杀点击跳转
 */
class FlashSaleClickListener(private val activity: CYBaseActivity) : View.OnClickListener{

    override fun onClick(v: View?) {
        PageJumpUtils.handleJump("browser", "dalnolix://flash_sale", activity)
    }
}
