/*
 * Receives the list of three-nine items and shows it in the activity's ViewPager through a new
 * NineSalePageAdapter.
 */
package app.discount.function.listener

import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.discount.function.NineSaleGenerateActivity
import com.dalnolix.business.discount.function.NineSaleGenerateActivity.NineSalePageAdapter
import com.dalnolix.business.discount.function.NineSaleGenerateActivity.ThreeNineItem

/**
 * 数据加载回调
 */
class NineSaleDataCallback(private val activity : NineSaleGenerateActivity) : CommonSubscriber<ArrayList<ThreeNineItem>>(){

    override fun onNext(t: NetResponse<ArrayList<ThreeNineItem>>) {
        // Each response with data replaces the pager's adapter; a null data field leaves the
        // current adapter in place.
        t.data?.let { dataList ->
            activity.getViewPager().adapter = NineSalePageAdapter(activity.supportFragmentManager, dataList)
        }
    }
}
