/*
 * Click listener that opens the history screen with an explicit Intent built on the detail
 * activity's thisActivity context.
 */
package app.discount.product

import android.content.Intent
import android.view.View
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity
import com.dalnolix.business.user.history.HistoryActivity

internal class HistoryNavClickListener constructor(private val activity: DiscountProductDetailActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        activity.startActivity(Intent(activity.thisActivity, HistoryActivity::class.java))
    }

}
