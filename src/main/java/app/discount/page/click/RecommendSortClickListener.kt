/*
 * A click listener that asks for the list to be reloaded in recommend order, passing the sort
 * type, order and coupon flag to the callback its owner supplies.
 */
package app.discount.page.click

import android.view.View

import com.dalnolix.business.main.fragment.discount.page.model.DiscountListPostViewModel

class RecommendSortClickListener constructor(private val callback : (sortType: String, sortOrder : String, isCoupon  : Int) -> Unit, private val model: DiscountListPostViewModel):
        View.OnClickListener {
    override fun onClick(v: View?) {
        // Always recommend, descending; the current coupon flag is carried over unchanged.
        callback(DiscountListPostViewModel.SortType.recommend, DiscountListPostViewModel.SortOrder.desc, model.isCouponValue)
    }
}
