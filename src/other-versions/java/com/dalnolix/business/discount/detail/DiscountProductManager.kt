/*
 * Fetches a discount product's detail and runs the Taobao account authorisation check that goes
 * with buying it. showProductDetail shows loading and posts the item id to the detail endpoint,
 * and ProductDetailCallback handles the reply. processTaobaoAuth asks the server for the bind
 * status, then either reports a result through its callback or opens the authorisation page
 * through the Alibc trade SDK. In that last case it marks authStatus as pending and waits for the
 * activity to pause and start again, then runs itself once more. authStatus is shared singleton
 * state, which lets that second pass know it follows an authorisation attempt.
 */
package com.dalnolix.business.discount.detail

import android.app.Activity
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebViewClient

import app.data.request.discount.detail.TbBindStatusCallback
import app.data.request.discount.detail.ProductDetailCallback
import app.data.api.config.ApiUrls

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.PostModelItem
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.discount.detail.model.DiscountProductDetailItem
import com.google.gson.JsonObject

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import common.util.ToastUtils

/**
 * @Description: 商品详情数据请求和跳转的管理类
 * */
object DiscountProductManager {

    //授权状态
    @Retention(AnnotationRetention.RUNTIME)
    annotation class AuthStatusHolder {

        /**
         * Plain constants used as the values of authStatus: idleState means no attempt is
         * recorded, and pendingState means the authorisation page was just opened.
         */
        companion object AuthStatusValues {
             //无
             val  idleState = 0
             //验证中
             var  pendingState = 1
        }
    }

    /**
     * Process-wide flag kept across calls of processTaobaoAuth. It is set to pendingState only
     * after the authorisation page is opened, and the follow-up check resets it to idleState in
     * the pending and unbound branches.
     */
    var authStatus = AuthStatusHolder.idleState


    //绑定状态
    @Retention(AnnotationRetention.RUNTIME)
    annotation class BindStatusHolder {

        /**
         * Values matched against TBBindItem.tb_bind_status.
         */
        companion object BindStatusValues {
            //未绑定
            val  statusUnbound = 0
            //已绑定
            var  statusBound = 1
            //验证中
            var  statusPending = 2
        }
    }


    //显示商品详情
    fun showProductDetail( activity: DiscountProductDetailActivity, detailItem: DiscountProductDetailItem) {

        activity.showLoading()

        //请求商品详情
        requestProductDetail(activity, detailItem)
    }

    //商品详情请求
    fun requestProductDetail(activity:DiscountProductDetailActivity,detailItem: DiscountProductDetailItem){

        val url  =  ApiUrls.Companion.productDetailUrl()

        val params = JsonObject()

        // The only field sent is the item id under d_id, as a JSON body.
        params.addProperty("d_id",detailItem.id)

        val callBack = ProductDetailCallback(activity)

        val postBody = params.toString()

        BaseApiManager.INSTANCE.sendHttpRequest(BaseApiManager.RequestMethod.POST, url, callBack, postBody)
    }




    /**
     * The result arrives asynchronously, inside the bind-status response. callBack gets true only
     * when the status is pending and no attempt is recorded, and false when bound or on the second
     * pass after an attempt. A status other than 0, 1 or 2 matches no branch, so callBack is never
     * invoked.
     */
    fun processTaobaoAuth(activity: CYBaseActivity, callBack: (Boolean) -> Unit) {

        Log.v("DiscountProductManager","processTaobaoAuth")

        //请求商城绑定状态的
        requestTbBindStatus { tbBindItem ->

            //bindStatus 0 ：未绑定 1:已绑定 2：验证中
            val bindStatus =tbBindItem.tb_bind_status ?: 0

            // 验证中 - 【未绑定】
            if (bindStatus == DiscountProductManager.BindStatusHolder.statusPending) {
                //授权状态，应该是个临时状态，判断一下第二次授权回来
                if (DiscountProductManager.authStatus == DiscountProductManager.AuthStatusHolder.pendingState) {
                    //重置
                    DiscountProductManager.authStatus = DiscountProductManager.AuthStatusHolder.idleState

                    // This is the second pass after authorisation and the status is still pending,
                    // so the flag is cleared, callBack gets false and the user is asked to tap buy
                    // again.
                    callBack.invoke(false)

                    ToastUtils.show("授权成功，请再次点击购买")
                } else {
                    // The status is pending and authStatus is idle, so no attempt is recorded and
                    // callBack gets true.
                    callBack.invoke(true)

                }
            }

            //已绑定 - 【已绑定】
            else if (bindStatus == DiscountProductManager.BindStatusHolder.statusBound) {

                // Already bound: callBack gets false, and authStatus is left unchanged.
                callBack.invoke(false)

            }

            //未绑定 【未绑定】
            else if (bindStatus == DiscountProductManager.BindStatusHolder.statusUnbound) {

                //授权状态，应该是个临时状态，判断一下第二次授权回来
                if (DiscountProductManager.authStatus == DiscountProductManager.AuthStatusHolder.pendingState) {
                    //重置
                    DiscountProductManager.authStatus = DiscountProductManager.AuthStatusHolder.idleState

                    // Back from an attempt but still unbound (a missing status counts as 0). The
                    // flag is cleared and false is reported; the page is not reopened, so the flow
                    // cannot loop.
                    callBack.invoke(false)

                } else {
                    val autoUrl = tbBindItem.url ?: ""

                    //去授权
                    openAliAuthWeb(activity, autoUrl)

                    //记录授权状态
                    DiscountProductManager.authStatus = DiscountProductManager.AuthStatusHolder.pendingState


                    // Watches for the user coming back from the authorisation page, and an
                    // ON_START counts only after an ON_PAUSE has been seen. This matters because
                    // addObserver replays the events up to the current state, including ON_START,
                    // while lastEvent is still null, so the replay does not trigger a recheck.
                    val lifecycleObserver = object : LifecycleEventObserver {

                        var lastEvent : Lifecycle.Event? = null

                        override fun onStateChanged(
                            source: LifecycleOwner,
                            event: Lifecycle.Event
                        ) {
                            when (event) {
                                Lifecycle.Event.ON_PAUSE -> {
                                    // Only ON_PAUSE is recorded; later events such as ON_STOP fall
                                    // through and do not clear it.
                                    lastEvent = event
                                }
                                Lifecycle.Event.ON_START -> {
                                    //先移除监听
                                    if(Lifecycle.Event.ON_PAUSE == lastEvent){
                                        // The observer is removed before re-running, so each
                                        // attempt leads to a single recheck. The recursive call
                                        // sees authStatus as pending and, for a pending or unbound
                                        // status, takes the second-pass branch.
                                        activity.lifecycle.removeObserver(this)

                                        processTaobaoAuth(activity,callBack)
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                    }

                    activity.lifecycle.addObserver(lifecycleObserver)
                }
            }
        }

    }




    //查询淘宝绑定的状态
    fun requestTbBindStatus(callBack: (TBBindItem) -> Unit) {

        // The lambda is wrapped so that it receives a TBBindItem; no request body is sent.
        val httpCallBack = TbBindStatusCallback(callBack)

        val url  =  ApiUrls.Companion.tbBindStatusUrl()

        BaseApiManager.INSTANCE.sendHttpRequest(BaseApiManager.RequestMethod.POST, url, httpCallBack)
    }


    //去授权
    fun openAliAuthWeb(activity: Activity, autoUrl: String) {

        val webViewClient = WebViewClient()

        val webChromeClient = WebChromeClient()

        val alibcShowParams = AlibcShowParams()

        // OpenType.Auto leaves it to the SDK whether to open the native client or a page.
        alibcShowParams.setOpenType(OpenType.Auto)

        // 设置使用哪个client类型，taobao表示优先使用taobao
        alibcShowParams.setClientType("taobao")

        // 设置返回的url
        alibcShowParams.setBackUrl("alisdk://")

        alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD)

        // No extra parameters are passed (the null arguments), and both callbacks only log.
        // Whether authorisation succeeded is therefore learned later from the bind-status recheck,
        // not from here.
        AlibcTrade.openByUrl(
            activity,
            "",
            autoUrl,
            null,
            webViewClient,
            webChromeClient,
            alibcShowParams,
            null,
            null,
            object : AlibcTradeCallback {
                override fun onFailure(code: Int, msg: String?) {
                    Log.v("AlibcTradeCallback", "code = $code, msg = $msg")
                }

                override fun onTradeSuccess(result: AlibcTradeResult) {
                    Log.v("AlibcTradeCallback", "AlibcTradeResult = $result")

                }
            })

    }


    /**
     * Parsed reply of the bind-status request; processTaobaoAuth treats a null tb_bind_status as
     * unbound.
     */
    class TBBindItem : PostModelItem() {
        //tb_bind_status 绑定状态 (0:未绑定 1:绑定 2:验证中)
        var tb_bind_status: Int? = null
        //tb_bind_url状态未绑定时使用,唤起淘宝授权用的btn
        var url: String?  = null
    }


}
