/*
 * Loads a paged list from the network into a BaseQuickAdapter and drives a SmartRefreshLayout's
 * pull-to-refresh and load-more. bind connects the layout's listeners to performRefresh and
 * sendRequestForData. sendRequestForData builds a subscriber and, after a 50 ms delay, passes it
 * with the subclass's first generic type argument to the abstract sendRequest. The subscriber's
 * onNext unpacks the list and hands it to handleNetMessage, which replaces or appends adapter data
 * and advances the page counter. The shared status field stops requests from overlapping: it is
 * Refreshing while one is outstanding and is reset by either callback.
 */
package com.cy.cy_tools.network

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.cy_tools.network.rxJava.MySubscriber
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.SocketTimeoutException
import kotlin.annotation.AnnotationRetention
import com.cy.cy_tools.ui.dialog.SimpleLoadingDialog

/**
 * 错误简单的处理
 * 实现一个加载数据的简单的流程
 */
abstract class HttpRecyclerListBusiness<Package, Item> constructor(
        private var thisActivity: CYBaseActivity,
        private var mRefresh: SmartRefreshLayout,
        var mAdapter: BaseQuickAdapter<Item, *>) {
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Status {
        companion object {
            const val Normal = 0
            const val Refreshing = 1
            const val NoData = 2
        }
    }
    /**
     * Only Refreshing blocks sendRequestForData; NoData, set after an empty later page, still lets
     * a refresh through.
     */
    var status:Int = Status.Normal
    /**
     * Returns true when the activity is destroyed, so callbacks can skip touching its views.
     */
    private fun checkActivity():Boolean {
        if (this.thisActivity == null || thisActivity.isDestroyed) {
            return true
        }
        return false
    }
    open fun onError(e: Throwable) {
    }
    /**
     * Starts at 1, is reset to 1 by performRefresh and rises by one after each non-empty page, so
     * after two non-empty pages it is 3.
     */
    var currentPageNumber: Int = 1
    /**
     * -1 means no last page is known; once set, pages past it are not appended.
     */
    var lastPageNumber: Int = -1
    var currentPageSize: Int = 20
    /**
     * clearBefore replaces the adapter's data instead of appending to it; the loading dialog
     * appears only while the adapter is still empty.
     */
    open fun sendRequestForData(clearBefore: Boolean, isShowDialog:Boolean = true, cancelableStrategy:String=SimpleLoadingDialog.CancelableStrategy.AlwaysShow) {
        if (status == Status.Refreshing) {
            return
        }
        if (isShowDialog && mAdapter.data.size == 0) {
            thisActivity.showLoadingDialog(cancelableStrategy = cancelableStrategy)
        }
        status = Status.Refreshing
        val mySubscriber = object : MySubscriber<Package>() {

            override fun onError(t: Throwable) {
                super.onError(t)
                status = Status.Normal

                thisActivity.hideLoadingDialog()

                this@HttpRecyclerListBusiness.onError(t)
                mRefresh.finishLoadMore(false)
                mRefresh.finishRefresh(false)
                // A socket timeout re-sends the same page, with the same dialog, while the activity
                // lives. Status is already Normal here, so the guard lets the retry through.
                if (t is SocketTimeoutException && !checkActivity()) {
                    sendRequestForData(clearBefore, isShowDialog, cancelableStrategy)
                }
            }

            override fun onNext(netResponse: NetResponse<Package>) {
                // Status is reset before the activity check, so later requests are not blocked
                // even when this response is dropped.
                status = Status.Normal

                thisActivity.hideLoadingDialog()
                if (checkActivity()) {

                    return
                }


                mRefresh.finishLoadMore().finishRefresh()
                handleNetMessagePre(netResponse)
                // Accepts a wrapper implementing HttpListInterface or a bare ArrayList; any other
                // payload, null included, throws.
                val rawListData: ArrayList<Item> = if (netResponse.data is HttpListInterface) {
                    (netResponse.data as HttpListInterface).getMainList() as ArrayList<Item>
                } else if (netResponse.data is ArrayList<*>) {
                    netResponse.data as ArrayList<Item>
                } else {
                    throw RuntimeException("type is Error, rawData = "+netResponse.data)
                }
                // Returns true only when the first page came back empty, and then
                // handleNetMessagePost is skipped.
                val shouldFinished = handleNetMessage(rawListData, clearBefore)
                if (shouldFinished) {
                    return
                }
                handleNetMessagePost(netResponse)

            }
        }
        Handler().postDelayed(
                object : Runnable {
                    override fun run() {
                        // Works only when the concrete class extends this one directly with
                        // concrete type arguments; for a subclass of HttpRecyclerListBusiness<Foo,
                        // Bar> index 0 gives Foo, the Package type.
                        val topSuper = (this@HttpRecyclerListBusiness::class.java
                                .genericSuperclass) as ParameterizedType
                        val pType = topSuper.actualTypeArguments[0]
                        sendRequest(
                                mySubscriber,
                                pType)
                        return
                    }
                }, 50)
    }

    abstract fun sendRequest(
            mySubscriber: MySubscriber<Package>,
            type: Type)

    open fun handleNetMessagePre(netResponse: NetResponse<Package>) {

    }

    /**
     * true 結束了
     */
    fun handleNetMessage(data: ArrayList<Item>, clearBefore: Boolean): Boolean {
        if (data.size == 0) { // 沒有更多了
            if (currentPageNumber == 1) {
                dontHaveAnyData()
                return true
            } else {
                // The toast shows only from page 3 on, so an empty second page just disables
                // load-more.
                if (currentPageNumber > 2) {
                    Toast.makeText(thisActivity, "已经到底啦", Toast.LENGTH_SHORT)
                            .show()
                }
                mRefresh.setEnableLoadMore(false)
                status = Status.NoData
            }
        }
        if (data.size > 0) {
            if (clearBefore) {
                mAdapter.setNewData(data!!)
            } else {
                // With lastPageNumber 3 and currentPageNumber 4, the toast shows and load-more is
                // disabled, and the data is dropped while the counter still rises.
                if (lastPageNumber != -1 && currentPageNumber > lastPageNumber) {
                    Toast.makeText(thisActivity, "已经到底啦", Toast.LENGTH_SHORT).show()
                    mRefresh.setEnableLoadMore(false)
                } else {
                    mAdapter.addData(data)
                }
            }
            // Also runs when clearBefore is true, so after a refresh the counter is 2.
            currentPageNumber += 1
        }
        return false
    }

    open fun filterData(data: ArrayList<*>): ArrayList<*> {
        return data
    }

    open fun dontHaveAnyData() {
    }

    open fun handleNetMessagePost(netResponse: NetResponse<Package>) {

    }
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /*开始其他的抽象方法*/
    abstract fun getUrlPath(): String
    abstract fun getRequestMethod(): String   /**
     * 点击刷新时
     */
    open fun performRefresh(){
        // While a request is outstanding, the refresh is retried every 500 ms until the status
        // clears.
        if (status == Status.Refreshing) {
            Handler(Looper.getMainLooper()).postDelayed(
                    object : Runnable {
                        override fun run() {
                            performRefresh()
                        }
                    }, 500)
            return
        }
        // Resets paging and re-enables load-more before a request that clears the adapter.
        currentPageNumber = 1
        mRefresh.setEnableLoadMore(true)
        sendRequestForData(true, true, SimpleLoadingDialog.CancelableStrategy.Auto)
    }
    fun bind(refreshNow: Boolean) {
        mRefresh.setEnableRefresh(true)
                .setEnableLoadMore(true)
                .setOnLoadMoreListener {
                    // Load-more appends the next page and never shows the loading dialog.
                    sendRequestForData(false,false)
                }.setOnRefreshListener {
                    performRefresh()
                }
        if (refreshNow) {
            performRefresh()
        }
    }
    /**
     * Same as bind(true), which binds and then loads the first page at once.
     */
    fun bind() {
        bind(true)
    }
}
