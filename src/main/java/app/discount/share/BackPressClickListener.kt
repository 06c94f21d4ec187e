/*
 * Click listener that routes a tap to the held activity's back-press handling.
 */
package app.discount.share

import android.view.View
import com.dalnolix.business.user.platform.DiscountShareShowActivity

/**
 * 点击返回上一页
 */
class BackPressClickListener(val activity: DiscountShareShowActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        activity.onBackPressed()
    }

}
