/*
 * Routes jump requests to in-app web pages, the system browser or shopping-platform SDKs.
 * handleJump is the main entry: "webview" values open WebViewActivity, and "browser" values are
 * split by scheme into a direct intent, a server-classified http(s) link (openUrl) or a raw app
 * scheme (openByPlatform). Platform paths usually fetch tip texts first, then show a process
 * dialog through showProcessDialog, whose callback fires after a short random delay. The pinduoduo
 * paths also gate the jump on checkPddAuth. The help and account pages are fixed server URLs, many
 * with the current user's token appended.
 */
package app.jump

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.discount.detail.dialog.ConfirmDialog
import app.discount.detail.dialog.DetailProcessDialog
import app.discount.product.DiscountProductManager
import app.user.login.UserInfoStore
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.application.DApplication
import com.dalnolix.business.discount.detail.MallJumpAndBuyPostItem
import com.dalnolix.business.main.MainActivity
import com.dalnolix.business.webview.WebViewActivity
import com.google.gson.JsonObject
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KeplerAttachParameter
import app.base.common.util.ActivityTracker
import common.util.ToastUtils
import app.network.api.ApiManager
import app.network.api.ApiPaths
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object PageJumpUtils {

    /**
     * Chooses a handler by URL prefix. "imeituan" goes through the confirm-then-process dialog
     * chain. "pinduoduo" fetches tips, checks the bind status and shows a type 4 process dialog.
     * Any other scheme goes straight to the browser, with a toast when nothing can open it.
     */
    fun openByPlatform(activity: CYBaseActivity, url: String) {
        if (url.startsWith("imeituan")) {
            val item = MallJumpAndBuyPostItem()
            item.platform = "meituan"
            DiscountProductManager.requestTipTexts(item) {
                showPlatformTips(it, activity, url)
            }
        } else if (url.startsWith("pinduoduo")) {
            val item = MallJumpAndBuyPostItem()
            item.platform = "pdd"
            DiscountProductManager.requestTipTexts(item) {
                requirePddAuth(activity) {
                    // Only the first tip text is shown, so the tip list must hold at least one
                    // entry. The lambda runs after the dialog's random delay.
                    showProcessDialog(activity, 4, it.first()) { detailProcessDialog ->
                        if (!openUrlInBrowser(activity, url, true)) {
                            detailProcessDialog.dismiss()
                            requestCashInfo(activity)
                        }
                    }
                }
            }
        } else {
            if (!openUrlInBrowser(activity, url, true)) {
                ToastUtils.show("没有可以打开的应用")
            }
        }
    }

    /**
     * The attach parameter is passed with no fields set. The listener is built from the same URL
     * and activity.
     */
    fun openKeplerWebPage(activity: CYBaseActivity, urlString: String) {
        val keplerAttachParameter = KeplerAttachParameter()
        KeplerApiManager.getWebViewService().openAppWebViewPage(
            activity, urlString, keplerAttachParameter, JdOpenAppListener(urlString, activity)
        )
    }

    fun openTaobaoClient(activity: CYBaseActivity, urlString: String) {
        Log.v("PageJumpUtils", "openWithTaoBaoClient, url = $urlString")
        // The Taobao page opens only when the auth step reports true. On false it returns without
        // any message.
        DiscountProductManager.processTaobaoAuth(activity) { taobaoAuthStatus, _ ->
            if (!taobaoAuthStatus) {
                return@processTaobaoAuth
            }
            val showParams = AlibcShowParams()
            showParams.openType = OpenType.Auto
            showParams.clientType = "taobao"
            showParams.backUrl = "alisdk://"
            showParams.nativeOpenFailedMode = AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD
            // Both trade callbacks only log, so the caller never learns whether the open failed or
            // succeeded.
            AlibcTrade.openByUrl(activity, "", urlString, null, WebViewClient(),
                WebChromeClient(), showParams, null, null, object : AlibcTradeCallback {
                    override fun onFailure(code: Int, msg: String) {
                        Log.v("openWithTaoBaoClient", "onFailure, code = $code, msg = $msg")
                    }

                    override fun onTradeSuccess(result: AlibcTradeResult) {
                        Log.v("openWithTaoBaoClient", "onTradeSuccess, result = $result")
                    }
                })
        }
    }

    fun openOrderFind(thisActivity: CYBaseActivity) {
        WebViewActivity.start(thisActivity, "https://api.shop.example/index/fanli/order/find")
    }

    fun openOrderDetail(activity: Activity, orderId: Long) {
        // The token is read from UserInfoStore each time the method is called, so it reflects the
        // currently stored user.
        WebViewActivity.start(activity, "https://api.shop.example/index/fanli/order/detail?token=${UserInfoStore.userInfo.token}&id=$orderId")
    }

    fun openUsHelp(activity: Activity) {
        WebViewActivity.start(activity, "https://api.shop.example/index/fanli/help/course?type=us")
    }

    fun openCashRecordPage(activity: Activity) {
        WebViewActivity.start(activity, "https://api.shop.example/index/fanli/cash/record?token=${UserInfoStore.userInfo.token}")
    }

    fun openCoinPage(activity: Activity) {
        WebViewActivity.start(activity, "https://api.shop.example/index/fanli/coin/index?token=${UserInfoStore.userInfo.token}")
    }

    fun openAgreementPage(activity: Activity) {
        WebViewActivity.start(activity, "https://api.shop.example/index/fanli/help/course?type=agreement")
    }

    fun openKefuPage(activity: Activity) {
        WebViewActivity.start(activity, "https://api.shop.example/index/fanli/help/course?type=kefu&token=${UserInfoStore.userInfo.token}")
    }

    fun openSignPage(activity: Activity) {
        // This is the only page that guards the token read. Any Throwable is swallowed and the
        // page still opens without a token.
        val token = try { UserInfoStore.userInfo.token } catch (e: Throwable) { "" }
        WebViewActivity.start(activity, "https://api.shop.example/index/fanli/sign/index?token=${token}")
    }

    fun openRedPacketPage(activity: CYBaseActivity) {
        WebViewActivity.start(activity, "https://api.shop.example/index/fanli/my/red_packet?token=${UserInfoStore.userInfo.token}")
    }

    /**
     * Runs action only when the bind status is true. Otherwise it shows a toast and opens the
     * returned auth URL instead, and action is not run afterwards, so the user must trigger the
     * jump again.
     */
    fun requirePddAuth(activity: CYBaseActivity, action: () -> Unit) {
        checkPddAuth { authStatus, authUrl ->
            if (!authStatus) {
                ToastUtils.show("请先进行拼多多授权~")
                openUrlInBrowser(activity, authUrl)
            } else {
                action()
            }
        }
    }

    /**
     * Sends a GET to the bind-status path. BindCallback is given callBack and is what invokes it
     * with the status and auth URL.
     */
    fun checkPddAuth(callBack: (authStatus: Boolean, authUrl: String) -> Unit) {
        ApiManager.instance.sendHttpRequest(
            BaseApiManager.RequestMethod.GET,
            ApiPaths.UserPaths.userPddBindStatus,
            BindCallback(callBack)
        )
    }

    fun openTaobaoFanliHelp(activity: Activity) {
        WebViewActivity.start(activity, "https://api.shop.example/index/fanli/help/course?type=taobaofanli")
    }

    fun openHelpLists(activity: Activity) {
        WebViewActivity.start(activity, "https://api.shop.example/index/fanli/help/lists")
    }


    /**
     * Sends a GET to the CPS URL path. PddCpsCallback holds the activity for whatever it does with
     * the response.
     */
    fun requestCashInfo(activity: CYBaseActivity) {
        ApiManager.instance.sendHttpRequest(
            BaseApiManager.RequestMethod.GET,
            ApiPaths.pinduoduoGetCpsUrl,
            PddCpsCallback(activity)
        )
    }

    fun handleJump(type: String, value: String, activity: CYBaseActivity?) {
        Log.v("handleJump", "type = $type, value = $value")
        // When no activity is passed, the tracked top activity is used, but only if it is a
        // CYBaseActivity.
        val toActivity = activity ?: (ActivityTracker.topActivity() as? CYBaseActivity)
        if (toActivity != null) {
            // Unknown types are ignored silently.
            when (type) {
                "webview" -> WebViewActivity.start(toActivity, value)
                "browser" -> if (value.startsWith("shopapp://")) openUrlInBrowser(toActivity, value)
                else if (value.startsWith("https://") || value.startsWith("http://")) openUrl(
                    toActivity, value
                ) else openByPlatform(toActivity, value)
                else -> {}
            }
        } else {
            // No activity to jump from: hand the jump data to a freshly started MainActivity
            val intent = Intent(DApplication.instance, MainActivity::class.java)
            // NEW_TASK is needed because the start comes from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val jsonObject = JsonObject().apply {
                addProperty("type", type)
                addProperty("value", value)
            }
            // The jump is stored as a JSON string under "push_data" so MainActivity can replay it.
            intent.putExtra("push_data", jsonObject.toString())
            DApplication.instance.startActivity(intent)
        }
    }

    fun openUrl(activity: CYBaseActivity, url: String) {
        // The server decides the platform. Each branch fetches tips for it and shows its process
        // dialog type: 1 for taobao, 4 for pinduoduo, 3 for JD. Unrecognised results go to the
        // browser.
        requestPlatformUrl(url) {
            when (it) {
                "taobao" -> {
                    val item = MallJumpAndBuyPostItem()
                    item.platform = "taobao"
                    DiscountProductManager.requestTipTexts(item) { tips ->
                        showProcessDialog(activity, 1, tips.first()) { openTaobaoClient(activity, url) }
                    }
                }
                "pinduoduo" -> {
                    val item = MallJumpAndBuyPostItem()
                    item.platform = "pdd"
                    DiscountProductManager.requestTipTexts(item) {
                        showProcessDialog(activity, 4, it.first()) {
                            // Unlike openByPlatform, here the bind check runs after the dialog
                            // delay, not before the dialog.
                            requirePddAuth(activity) { openUrlInBrowser(activity, url) }
                        }
                    }
                }
                "imeituan" -> {
                    val item = MallJumpAndBuyPostItem()
                    item.platform = "meituan"
                    DiscountProductManager.requestTipTexts(item) {
                        showPlatformTips(it, activity, url)
                    }
                }
                "openapp.jdmobile" -> {
                    val item = MallJumpAndBuyPostItem()
                    item.platform = "jd"
                    DiscountProductManager.requestTipTexts(item) {
                        showProcessDialog(activity, 3, it.first()) { openKeplerWebPage(activity, url) }
                    }
                }
                "ele" -> {
                    val item = MallJumpAndBuyPostItem()
                    item.platform = "ele"
                    DiscountProductManager.requestTipTexts(item) { tipItemList ->
                        var tipStepReady = tipItemList[0]
                        var tipStepProcess = tipItemList[1]
                        var tipStepFinished = tipItemList[2]
                        // addDialogQueue is given a builder that shows the dialog and returns it
                        // as the lambda's last expression.
                        activity.addDialogQueue {
                            val dialog = ConfirmDialog(activity, tipStepReady, "知道了，去饿了么")
                            dialog.callback = { confirm ->
                                val processDialog = DetailProcessDialog(activity, 1, tipStepProcess) {
                                    // "ele" links are opened through the Taobao client path, so
                                    // they also pass the Taobao auth step.
                                    openTaobaoClient(activity, url)
                                }
                                processDialog.setOnDismissListener(DialogDismissListener(activity, tipStepFinished)
                                )
                                processDialog.show()
                            }
                            dialog.show()
                            dialog
                        }
                    }
                }
                else -> openUrlInBrowser(activity, url)
            }
        }
    }

    /**
     * Builds the meituan flow from the first three tip texts. Confirming opens a type 6 process
     * dialog whose action opens the URL in the browser. A list with fewer than three entries
     * throws on indexing.
     */
    private fun showPlatformTips(
        tipItemList: ArrayList<String>, activity: CYBaseActivity, url: String
    ) {
        var tipStepReady = tipItemList[0]
        var tipStepProcess = tipItemList[1]
        var tipStepFinished = tipItemList[2]
        activity.addDialogQueue {
            val dialog = ConfirmDialog(activity, tipStepReady, "知道了，去美团")
            dialog.callback = { confirm ->
                val processDialog = DetailProcessDialog(activity, 6, tipStepProcess) {
                    openUrlInBrowser(activity, url)
                }
                processDialog.setOnDismissListener(DialogDismissListener(activity, tipStepFinished)
                )
                processDialog.show()
            }
            dialog.show()
            dialog
        }
    }

    private fun requestPlatformUrl(url: String, callBack: (platform: String) -> Unit) {
        val callback = PlatformCallback(callBack)
        val params = JsonObject().apply { addProperty("url", url) }.toString()
        ApiManager.instance.sendHttpRequest(
            BaseApiManager.RequestMethod.POST, ApiPaths.CommonPaths.checkPlatform, callback, params
        )
    }

    /**
     * Returns true only when startActivity did not throw, for example when some app handles the
     * URI. A null fromOuter is treated like false.
     */
    fun openUrlInBrowser(activity: Activity, urlString: String, fromOuter: Boolean? = false): Boolean {
        return kotlin.runCatching {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlString))
            if (fromOuter == true) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            activity.startActivity(intent)
        }.apply { onFailure { it.printStackTrace() } }.isSuccess
    }

    fun showProcessDialog(
        activity: CYBaseActivity, type: Int, text1: String,
        callBack: (dialog: DetailProcessDialog) -> Unit
    ) {
        // The dialog is already showing when this returns. The callback receives the same instance
        // so it can dismiss it.
        val processDialog = DetailProcessDialog.show(activity, type, text1)
        val lifecycle = activity.lifecycle
        // Close the dialog once the activity stops
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_STOP) {
                    processDialog.dismiss()
                    lifecycle.removeObserver(this)
                }
            }
        })
        // Keep the dialog visible for 500-1000 ms before continuing
        GlobalScope.launch(Dispatchers.Main) {
            // Random.nextLong(500) yields 0 to 499. For example, a draw of 237 gives a wait of 737
            // ms, and the longest wait is 999 ms.
            delay(500L + Random.nextLong(500))
            callBack(processDialog)
        }
    }
}
