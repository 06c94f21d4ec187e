/*
 * Bridges a paged RecyclerView list to ApiManager: sendRequest reads the current page number and
 * size held by HttpRecyclerListBusiness and sends them as a JSON body to the subclass's URL path
 * with its request method. The adapter is cast unchecked to BaseQuickAdapter<Item, *>.
 */
package app.network.api

import androidx.annotation.CallSuper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.cy_tools.network.HttpRecyclerListBusiness
import com.cy.cy_tools.network.rxJava.MySubscriber
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.lang.reflect.Type

/**
 * 分页获取数据列表Business
 */
@Suppress("UNCHECKED_CAST")
abstract class PagedListBusiness<Package, Item>(
    thisActivity: CYBaseActivity,
    mRefresh: SmartRefreshLayout,
    mAdapter: BaseQuickAdapter<*, *>) :
        HttpRecyclerListBusiness<Package, Item>(thisActivity, mRefresh, mAdapter as BaseQuickAdapter<Item, *>) {

    /**
     * 获取列表页需要的参数
     */
    @CallSuper
    open fun buildPageParams(): JsonObject {
        // Overrides must call super and add their own fields to the returned object, which already
        // holds pageNumber and pageSize.
        val jsonObject = JsonObject()
        jsonObject.addProperty("pageNumber", currentPageNumber)
        jsonObject.addProperty("pageSize", currentPageSize)
        return jsonObject
    }

    /**
     * 发送网络请求
     */
    override fun sendRequest(mySubscriber: MySubscriber<Package>, type: Type) {
        val apiManager = ApiManager.getInstance()
        // A plain Class goes to the Class overload, while parameterized types such as generic
        // packages take the Type overload.
        if (type is Class<*>) {
            apiManager.sendHttpRequest(getRequestMethod(),
                getUrlPath(),
                mySubscriber,
                buildPageParams().toString(),
                type as Class<Package>)
        } else {
            apiManager.sendHttpRequest(getRequestMethod(),
                getUrlPath(),
                mySubscriber,
                buildPageParams().toString(), type)
        }
    }
}
