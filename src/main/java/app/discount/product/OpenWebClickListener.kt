/*
 * Dismisses the order-check dialog and then opens the item's url in a webview page; a null url is
 * passed as an empty string.
 */
package app.discount.product

import android.view.View
import app.jump.PageJumpUtils
import com.cy.cy_tools.ui.activity.CYBaseActivity

internal class OpenWebClickListener(private val dialog: CheckOrderDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
        val webUrl: String = dialog.item.url.orEmpty()
        PageJumpUtils.handleJump("webview", webUrl, dialog.activity as? CYBaseActivity)
    }
}
