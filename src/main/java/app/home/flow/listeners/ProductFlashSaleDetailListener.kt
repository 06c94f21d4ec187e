/*
 * Opens the discount product detail screen for one flash sale product, passing its id and the
 * start time stamp of the time slot it is listed under.
 */
package app.home.flow.listeners

import android.view.View
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.flashsale.FlashSaleFragment
import com.dalnolix.business.main.fragment.flashsale.adapter.ProductFlashSaleViewHolder
import com.dalnolix.business.main.fragment.flow.BindFlashSaleAdapter
import com.dalnolix.business.main.fragment.flow.HomeFlowViewHolder
import com.dalnolix.business.main.fragment.flow.model.HomeFlashSaleModel

class ProductFlashSaleDetailListener(
    private val product: ProductDiscountItem,
    private val timeItem: FlashSaleFragment.TimeMenuItem,
    private val productList: List<ProductDiscountItem>,
    private val productHolder: ProductFlashSaleViewHolder,
    private val sameProductHolder: ProductFlashSaleViewHolder,
    private val model: HomeFlashSaleModel,
    private val flowHolder: HomeFlowViewHolder,
    private val adapter: BindFlashSaleAdapter
) : View.OnClickListener {
    override fun onClick(v: View?) {
        DiscountProductDetailActivity.start(
            flowHolder.activity,
            product.id ?: 0L,
            timeItem.start_time_stamp
        )
    }
}
