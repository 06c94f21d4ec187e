/*
 * A paged loader for the Taobao function entry list. It posts to ApiPaths.youhuiTaobaoLike through
 * PagedListBusiness, which gets pageActivity, the refresh layout and the list adapter. After the
 * base class handles each response, handleNetMessagePost may add a header row of view type 60 at
 * the top of the early pages.
 */
package app.discount.function.listener

import app.network.api.ApiPaths
import app.network.api.PagedListBusiness
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.discount.function.TaobaoFunctionEntryActivity
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountList
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 列表数据加载
 */
class TaobaoEntryLoader(
    private val fragment : TaobaoFunctionEntryActivity.TaobaoFunctionEntryFragment,
    private val activity: CYBaseActivity,
    private val adapter: TaobaoFunctionEntryActivity.TaobaoFunctionEntryFragment.TaobaoFunctionEntryAdapter,
    pageActivity : CYBaseActivity,
    layout: SmartRefreshLayout,
    listAdapter: BaseQuickAdapter<*, *>
) : PagedListBusiness<ProductDiscountList, ProductDiscountItem>(pageActivity, layout, listAdapter){

    override fun getRequestMethod(): String {
        return BaseApiManager.RequestMethod.POST
    }

    override fun getUrlPath(): String {
        return ApiPaths.youhuiTaobaoLike
    }

    override fun handleNetMessagePost(t: NetResponse<ProductDiscountList>) {
        super.handleNetMessagePost(t)
        // Runs after super, so mAdapter.data already holds the newly loaded items. It only applies
        // while currentPageNumber is at most 2 and the response list is not empty.
        if(currentPageNumber <= 2){
            var needShowHeader = true
            t.data?.list?.let { itemList ->
                if(!itemList.isNullOrEmpty()){
                    val mData = mAdapter.data
                    for(i in mData.indices){
                        val itemType = mData[i].androidViewType
                        // For example, adapter types [30, 20] leave the list unchanged, while [30,
                        // 30] end with a type-60 item at position 0 and every other row shifted
                        // down by one.
                        if(itemType == 20){
                            needShowHeader = false
                            break
                        }
                    }
                    if(needShowHeader){
                        // 列表中没有类型为20的项时，在顶部插入一个类型为60的项
                        mAdapter.addData(0, ProductDiscountItem().apply {
                            androidViewType = 60
                        })
                    }
                }
            }
        }
    }
}
