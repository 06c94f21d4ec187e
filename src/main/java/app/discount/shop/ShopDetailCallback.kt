/*
 * Handles the shop detail response by setting the toolbar title, then building a shop discount
 * list fragment for the activity's shop id and putting it in the component_empty_view container.
 */
package app.discount.shop

import com.cy.cy_tools.R
import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.discount.detail.model.DiscountProductDetailItem
import com.dalnolix.business.discount.shop.ShopDiscountListActivity
import com.dalnolix.business.main.fragment.discount.page.BaseDiscountListFragment
import common.util.FragmentHelper
import app.network.api.CommonSubscriber

class ShopDetailCallback(private val activity: ShopDiscountListActivity) : CommonSubscriber<DiscountProductDetailItem>() {

    override fun onNext(netResponse: NetResponse<DiscountProductDetailItem>) {

        // Null data skips all work, so the title is left as it was and no fragment is added.
        netResponse.data?.apply {
            // A null shop title gives an empty title.
            activity.mToolbarComponent.setTitle(shop_title ?: "")

            val param = BaseDiscountListFragment.DiscountListParam().also {
                it.shopId = activity.getShopId()
            }

            val fragment = ShopDiscountListActivity.ShopDiscountListFragment.newInstance(param, this)

            FragmentHelper.replace(activity.supportFragmentManager, fragment, R.id.component_empty_view)
        }
    }
}
