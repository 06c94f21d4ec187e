/*
 * Click listener that routes any click to the detail activity's onBackPressed, so the view acts
 * like the back button.
 */
package app.discount.product

import android.view.View
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity

internal class BackClickListener constructor(private val activity: DiscountProductDetailActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        activity.onBackPressed()
    }

}
