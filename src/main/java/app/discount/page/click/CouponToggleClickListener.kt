/*
 * Toggles the coupon filter on a tap and keeps the current sort type and order.
 */
package app.discount.page.click

import android.view.View

import com.dalnolix.business.main.fragment.discount.page.model.DiscountListPostViewModel

class CouponToggleClickListener(private val callback : (sortType: String, sortOrder : String, isCoupon  : Int) -> Unit, private val model: DiscountListPostViewModel):
        View.OnClickListener {
    override fun onClick(v: View?) {
        // 1 minus the flag turns 0 into 1 and 1 into 0.
        callback(
            model.sortTypeValue,
            model.sortOrderValue,
            1 - model.isCouponValue)
    }
}
