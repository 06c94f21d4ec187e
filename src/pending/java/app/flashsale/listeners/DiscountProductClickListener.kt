package app.flashsale.listeners

import android.app.Activity
import android.view.View
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.flashsale.FlashSaleDiscountProductAdapter

class DiscountProductClickListener(private val page: FlashSaleDiscountProductAdapter, private val item: ProductDiscountItem) : View.OnClickListener {

    override fun onClick(v: View?) {
        val activity = FlashSaleDiscountProductAdapter.contextOf(page) as Activity
        // A missing item id is passed as 0, along with the start time of the page's current time
        // slot.
        DiscountProductDetailActivity.start(activity, item.id ?: 0,page.pageFragment.timeMenuItem().start_time_stamp)
    }

}
