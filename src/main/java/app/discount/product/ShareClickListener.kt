/*
 * Opens the share screen for the product in the activity's detailItem, read at click time, so it
 * follows any reload; a null id is passed as 0.
 */
package app.discount.product

import android.view.View
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity
import com.dalnolix.business.user.platform.DiscountShareShowActivity

internal class ShareClickListener constructor(private val activity: DiscountProductDetailActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        DiscountShareShowActivity.start(
            activity.thisActivity,
            activity.detailItem.id ?: 0L
        )
    }

}
