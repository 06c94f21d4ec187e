package app.home.flow.listeners

import android.view.View
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.flashsale.FlashSaleFragment
import com.dalnolix.business.main.fragment.flashsale.adapter.ProductFlashSaleViewHolder
import com.dalnolix.business.main.fragment.flow.BindFlashSaleAdapter
import com.dalnolix.business.main.fragment.flow.HomeFlowViewHolder
import com.dalnolix.business.main.fragment.flow.model.HomeFlashSaleModel

/**
 * Click handler that opens the detail page of one flash sale product.
 */
class ProductFlashSaleDetailOpenListener(
    private val data: ProductDiscountItem,
    private val timeItem: FlashSaleFragment.TimeMenuItem,
    private val productList: List<ProductDiscountItem>,
    private val holder: ProductFlashSaleViewHolder,
    private val holder2: ProductFlashSaleViewHolder,
    private val item: HomeFlashSaleModel,
    private val holder3: HomeFlowViewHolder,
    private val adapter: BindFlashSaleAdapter
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The detail page gets the time slot's start stamp; a null product id becomes 0 instead of
        // cancelling the launch.
        DiscountProductDetailActivity.start(
            holder3.activity,
            data.id ?: 0L,
            timeItem.start_time_stamp
        )
    }
}
