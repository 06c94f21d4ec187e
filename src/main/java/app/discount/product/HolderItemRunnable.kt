/*
 * Runnable that, when run, starts the basic-info holder's flash-sale countdown for the item
 * captured at construction time.
 */
package app.discount.product

import com.dalnolix.business.discount.detail.DiscountDetailBasicInfoViewHolder
import com.dalnolix.business.discount.detail.model.DiscountProductDetailItem

internal class HolderItemRunnable constructor(
    private val holder: DiscountDetailBasicInfoViewHolder,
    private val item: DiscountProductDetailItem
) : Runnable {
    override fun run() {
        holder.startFlashSaleCountDown(item)
    }
}
