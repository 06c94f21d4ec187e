/*
 * Fills MallCenterFragment's two lists from the category response. The header adapter gets every
 * category and the content adapter gets the first category's items, then the activity's loading
 * dialog is hidden.
 */
package app.ui.mall

import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.main.fragment.MallCenterFragment
import com.dalnolix.business.search.mall.MallCateItem
import com.dalnolix.business.search.mall.MallItem

public class MallCateCallback(fragment: MallCenterFragment) : CommonSubscriber<ArrayList<MallCateItem>>() {
    private val fragment: MallCenterFragment = fragment

    public override fun onNext(obj: NetResponse<ArrayList<MallCateItem>>) {
        val list: ArrayList<MallCateItem>? = obj.getData()
        fragment.cateHeaderAdapter.setNewData(list)
        var contentList: ArrayList<MallItem>? = null
        // A null or empty list, or a null first entry, leaves contentList null and clears the
        // content adapter.
        if (list != null && list.isNotEmpty() && list[0] != null) {
            contentList = list[0].list
        }
        fragment.cateContentAdapter.setNewData(contentList)
        val activity: CYBaseActivity? = fragment.getThisActivity()
        // When getThisActivity() is null, the loading dialog is not hidden here.
        if (activity != null) {
            activity.hideLoadingDialog()
        }
    }
}
