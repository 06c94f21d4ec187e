/*
 * Runs the discount-product purchase flow: fetching tip texts, checking the Taobao binding,
 * opening the Taobao authorization page and posting the order to get a buy link. Requests are
 * POSTs through ApiManager, and their results come back through this package's callback classes.
 * processTaobaoAuth keeps the shared authState across calls and rechecks the binding after the
 * user returns from the auth page. showTipDialogs chains three dialogs through the activity's
 * dialog queue.
 */
package app.discount.product

import android.app.Activity
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.ParseJsonUtils
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity
import com.dalnolix.business.discount.detail.MallJumpAndBuyPostItem
import com.dalnolix.business.discount.detail.TBBindItem
import com.google.gson.JsonObject
import app.discount.detail.dialog.ConfirmDialog
import app.discount.detail.dialog.DetailProcessDialog
import app.discount.detail.dialog.RebateDescDialog
import app.user.login.UserInfoStore
import app.network.api.ApiManager
import app.network.api.ApiPaths

object DiscountProductManager {
    /**
     * Shared by every processTaobaoAuth call. It is set to waiting only when the auth page is
     * opened, and reset to idle when a later check settles the outcome.
     */
    var authState = AuthState.idleState

    fun requestTipTexts(
        postItem: MallJumpAndBuyPostItem,
        callBack: (tipArray: ArrayList<String>) -> Unit
    ) {
        // The post item is sent as the JSON body, and UrlListCallback turns null data into an
        // empty list before calling back.
        ApiManager.instance.sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.MallPaths.mallTips,
            UrlListCallback(callBack),
            ParseJsonUtils.gson.toJson(postItem)
        )
    }

    fun requestTaobaoBind(
        item: MallJumpAndBuyPostItem? = null,
        callBack: (item: TBBindItem) -> Unit
    ) {
        // With the default null item, Gson serializes the body as the JSON literal null.
        ApiManager.instance.sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.tbBindUrl,
            TaobaoBindCallback(callBack),
            ParseJsonUtils.gson.toJson(item)
        )
    }

    fun openTaobaoAuthPage(activity: Activity, authUrl: String) {
        val webViewClient: WebViewClient = WebViewClient()

        /**WebChromeClient**/
        val webChromeClient: WebChromeClient = WebChromeClient()

        /**AlibcShowParams:页面打开方式，默认，H5，Native**/
        val showParams = AlibcShowParams()
        showParams.openType = OpenType.Auto

        showParams.clientType = "taobao"

        showParams.backUrl = "alisdk://"

        showParams.nativeOpenFailedMode =
            AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD


        /**open**/
        AlibcTrade.openByUrl(activity, "", authUrl,
            null,
            webViewClient,
            webChromeClient, showParams,
            null, null,
            object : AlibcTradeCallback {
                // Both outcomes are only logged; processTaobaoAuth learns the result by requesting
                // the bind status again.
                override fun onFailure(code: Int, msg: String?) {
                    Log.v("AlibcTradeCallback", "code = $code, msg = $msg")
                }

                override fun onTradeSuccess(result: AlibcTradeResult) {
                    Log.v("AlibcTradeCallback", "AlibcTradeResult = $result")
                }

            })
    }

    /**
     * canGo is true only for an authorized account. isSuccess is true only when that authorization
     * is found while waiting, which means right after a return from the auth page.
     */
    fun processTaobaoAuth(
        activity: CYBaseActivity,
        callBack: (canGo: Boolean, isSuccess: Boolean) -> Unit
    ) {
        Log.v("DiscountProductManager", "processTaobaoAuth")
        requestTaobaoBind { item: TBBindItem ->
            val status = item.tb_bind_status ?: 0
            if (status == BindStatus.authorizedStatus) {
                if (authState == AuthState.waitingState) {
                    authState = AuthState.idleState
                    callBack(true, true)
                } else {
                    callBack(true, false)
                }
            } else if (status == BindStatus.unauthorizedStatus) {
                authState = AuthState.idleState
                callBack(false, false)
            } else if (status == BindStatus.noneStatus) {
                // The account is still unbound after the return from the auth page. The call
                // reports failure instead of reopening the page, so there is at most one attempt
                // per flow.
                if (authState == AuthState.waitingState) {
                    authState = AuthState.idleState
                    callBack(false, false)
                } else {
                    openTaobaoAuthPage(activity, item.url.orEmpty())
                    // This is set after opening so that the recursive check knows it is the return
                    // trip.
                    authState = AuthState.waitingState
                    // Checks the binding again once the user comes back from the auth page
                    val observer = object : LifecycleEventObserver {
                        private var lastEvent: Lifecycle.Event? = null
                        override fun onStateChanged(
                            source: LifecycleOwner,
                            event: Lifecycle.Event
                        ) {
                            // Only a pause followed by a start counts as a return; a start with no
                            // earlier pause is ignored.
                            if (event == Lifecycle.Event.ON_PAUSE) {
                                lastEvent = event
                            } else if (event == Lifecycle.Event.ON_START && Lifecycle.Event.ON_PAUSE == lastEvent) {
                                // The observer is removed before rechecking so that later starts
                                // cannot trigger another check. The recursive call sees the
                                // waiting state and does not open the page again.
                                activity.lifecycle.removeObserver(this)
                                processTaobaoAuth(activity, callBack)
                            }
                        }

                    }
                    activity.lifecycle.addObserver(observer)
                }
            }
        }
    }

    private fun requestBuyUrl(activity: DiscountProductDetailActivity, id: Long?) {
        ApiManager.instance.sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.orderPlace,
            BuyUrlCallback(activity),
            JsonObject().apply {
                // A null id is sent as 0.
                addProperty("d_id", id ?: 0L)
            }.toString()
        )
    }

    /**
     * tipArray must hold at least three texts, for the ready, in-progress and finished steps; with
     * fewer, the indexing throws.
     */
    fun showTipDialogs(tipArray: ArrayList<String>, activity: DiscountProductDetailActivity, id: Long?) {
        val tipStepReady = tipArray[0]
        val tipStepProcess = tipArray[1]
        val tipStepFinished = tipArray[2]
        activity.addDialogQueue {
            val judgeStr =
                if (UserInfoStore.userInfo.tb_bind_status == 2) "知道了，去淘宝" else "知道了，去授权"
            val confirmDialog = ConfirmDialog(activity, tipStepReady, judgeStr)
            confirmDialog.callback = {
                activity.addDialogQueue {
                    val processDialog = DetailProcessDialog(
                        activity,
                        1,
                        tipStepProcess
                    ) {
                        // The process dialog's action sends the buy-url request, and
                        // BuyUrlCallback then opens the Taobao client.
                        DiscountProductManager.requestBuyUrl(activity, id)
                    }
                    processDialog.show()
                    val observer = object : LifecycleEventObserver {
                        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                            // Leaving for Taobao stops the activity. On the first stop the
                            // observer removes itself and queues the rebate description dialog
                            // once.
                            if (event == Lifecycle.Event.ON_STOP) {
                                activity.lifecycle.removeObserver(this)
                                activity.addDialogQueue {
                                    val rebateDescDialog = RebateDescDialog(activity, tipStepFinished)
                                    rebateDescDialog.show()
                                    rebateDescDialog
                                }
                            }
                        }
                    }
                    activity.lifecycle.addObserver(observer)
                    processDialog
                }
            }
            confirmDialog.show()
            confirmDialog
        }
    }

    annotation class AuthState {
        companion object {
            val idleState = 0
            /**
             * These are plain Int constants held in annotation companions and compared by value
             * against authState and tb_bind_status.
             */
            var waitingState = 1
        }
    }

    annotation class BindStatus {
        companion object {
            val noneStatus = 0
            var unauthorizedStatus = 1
            var authorizedStatus = 2
        }
    }
}
