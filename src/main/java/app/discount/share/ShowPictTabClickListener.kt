/*
 * Asks the owning DiscountShareShowActivity to show fragment index 0; the tap is ignored when the
 * fragment has no activity.
 */
package app.discount.share

import android.view.View
import com.dalnolix.business.user.platform.DiscountShareShowActivity

class ShowPictTabClickListener(val textFragment: DiscountShareShowActivity.ShareDiscountTextFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        val thisActivity = textFragment.thisActivity ?: return
        (thisActivity as DiscountShareShowActivity).showFragment(0)
    }
}
