/*
 * Jumps the detail activity's recycler view straight to its first item, without animation, on
 * click.
 */
package app.discount.product

import android.view.View
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity

internal class ScrollToTopClickListener constructor(private val activity: DiscountProductDetailActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        activity.getRecyclerView().scrollToPosition(0)
    }

}
