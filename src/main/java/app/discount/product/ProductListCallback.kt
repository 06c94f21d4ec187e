/*
 * Appends each page of discounted products from the server to the detail screen's adapter. A null
 * payload or list appends an empty list, so items already shown stay.
 */
package app.discount.product

import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountList
import app.network.api.CommonSubscriber

internal class ProductListCallback(private val activity: DiscountProductDetailActivity) :
    CommonSubscriber<ProductDiscountList>() {

    override fun onNext(netResponse: NetResponse<ProductDiscountList>) {
        val list = netResponse.data?.list ?: arrayListOf()
        activity.discountDetailRecyclerAdapter.addData(list)
    }

}
