package app.discount.page.click

import android.view.View

import com.dalnolix.business.main.fragment.discount.page.model.DiscountListPostViewModel

class VolumeSortClickListener(private val callback : (sortType: String, sortOrder : String, isCoupon  : Int) -> Unit, private val model: DiscountListPostViewModel):
        View.OnClickListener {
    override fun onClick(v: View?) {
        // Always volume, descending; the current coupon flag is carried over unchanged.
        callback(DiscountListPostViewModel.SortType.volume, DiscountListPostViewModel.SortOrder.desc, model.isCouponValue)
    }
}
