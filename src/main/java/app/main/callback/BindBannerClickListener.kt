/*
 * Hides the bind banner on click, then opens the page the bind status points to.
 */
package app.main.callback

import android.view.View
import com.dalnolix.business.main.MainActivity
import com.dalnolix.business.main.UserBindHelper
import app.discount.product.DiscountProductManager
import app.jump.PageJumpUtils

class BindBannerClickListener(private val view: View, private val status: UserBindHelper.UserBindStatus,
                              private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        view.visibility = View.GONE

        // Type "baichuan" opens the Taobao auth page. Any other type, null included, uses the
        // generic jump, with nulls passed as empty strings.
        if (status.type == "baichuan") {
            DiscountProductManager.openTaobaoAuthPage(activity, status.value ?: "")

        } else {
            PageJumpUtils.handleJump(status.type ?: "", status.value ?: "", activity)
        }
    }
}
