/*
 * Opens the discount product detail screen for one item. It passes the item's id (0 when that is
 * null) and the start time stamp of the flash-sale page's selected time slot. The adapter's
 * context must be an Activity.
 */
package app.flashsale.listeners

import android.app.Activity
import android.view.View
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.flashsale.adapter.FlashSaleRecyclerAdapter

class DiscountProductClickListener(private val adapter: FlashSaleRecyclerAdapter, private val item: ProductDiscountItem) : View.OnClickListener {

    override fun onClick(v: View?) {
        val activity = adapter.context as Activity
        DiscountProductDetailActivity.start(activity, item.id ?: 0,adapter.mFlashSalePageFragment.mTimeMenuItem.start_time_stamp)
    }

}
