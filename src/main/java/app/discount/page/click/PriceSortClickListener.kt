package app.discount.page.click

import android.view.View

import com.dalnolix.business.main.fragment.discount.page.model.DiscountListPostViewModel

class PriceSortClickListener(private val model: DiscountListPostViewModel, private val callback : (sortType: String, sortOrder : String, isCoupon  : Int) -> Unit):
        View.OnClickListener {
    override fun onClick(v: View?) {
        // Only the order is checked, not the type. After a sales sort in descending order, the
        // first click gives price ascending.
        when (model.sortOrderValue) {
            DiscountListPostViewModel.SortOrder.asc -> {
                callback(DiscountListPostViewModel.SortType.zkFinalPrice, DiscountListPostViewModel.SortOrder.desc, model.isCouponValue)
            }
            DiscountListPostViewModel.SortOrder.desc -> {
                callback(DiscountListPostViewModel.SortType.zkFinalPrice, DiscountListPostViewModel.SortOrder.asc, model.isCouponValue)
            }
            else -> {
                // Any order other than asc or desc starts price sorting ascending.
                callback(DiscountListPostViewModel.SortType.zkFinalPrice, DiscountListPostViewModel.SortOrder.asc, model.isCouponValue)
            }
        }
    }
}
