/*
 * Asks the owning DiscountShareShowActivity to show fragment index 1; the tap is ignored when the
 * picture fragment has no activity.
 */
package app.discount.share

import android.view.View
import com.dalnolix.business.user.platform.DiscountShareShowActivity

class ShowTextTabClickListener(val pictFragment: DiscountShareShowActivity.ShareDiscountPictFragment): View.OnClickListener {

    override fun onClick(v: View?) {
        val thisActivity = pictFragment.thisActivity ?: return
        (thisActivity as DiscountShareShowActivity).showFragment(1)
    }
}
