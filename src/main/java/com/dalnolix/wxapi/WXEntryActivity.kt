/*
 * Receives results from the WeChat SDK. onCreate and onNewIntent hand the intent to the app's
 * shared wxApi, which calls back onReq or onResp here. Authorization responses post their code to
 * the login endpoint, and successful subscription responses are uploaded. Share responses show a
 * toast and send an in-app broadcast after a delay. Each callback ends with finish(). The upload
 * bodies carry a "type" field chosen from the runtime class name, so the test-package subclass
 * reuses all of this logic unchanged.
 */
package com.dalnolix.wxapi

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.ParseJsonUtils
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.application.DApplication
import com.dalnolix.business.user.model.UserInfoItem
import app.client.business.stats.DefaultResponseCallback
import com.dalnolix.callback.WeixinLoginCallback
import app.network.api.ApiManager
import app.network.api.ApiPaths
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.blankj.utilcode.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 类描述:微信回调
 **/
open class WXEntryActivity : CYBaseActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DApplication.instance.wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Covers the case where an already-running instance receives a new SDK intent.
        DApplication.instance.wxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        Log.v("WXEntryActivity", "baseReq = $req")
        // Incoming requests are only logged, and then the activity closes.
        finish()
    }

    override fun onResp(resp: BaseResp) {
        Log.v("WXEntryActivity", "baseResp = $resp")
        when (resp) {
            is SendAuth.Resp -> {
                // Any non-OK code passes a null user, and sendBroadCastForLogin sends nothing for
                // null.
                if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                    dispatchLogin(this, null)
                } else {
                    val code = resp.code
                    // WeixinLoginCallback, built with this activity, handles the server's reply.
                    uploadAuthCode(code)
                }
            }
            is SendMessageToWX.Resp -> {
                // GlobalScope is not tied to this activity, so the toast and broadcast still run
                // 500ms after finish() below. The broadcast goes only to this app's package and is
                // sent for success and failure alike.
                GlobalScope.launch(Dispatchers.Main) {
                    delay(500)
                    if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                        ToastUtils.showShort("微信分享取消")
                    } else {
                        ToastUtils.showShort("微信分享成功")
                    }
                    val intent = Intent("weixinShare")
                    intent.setPackage(DApplication.instance.packageName)
                    DApplication.instance.sendBroadcast(intent)
                }
            }
            is SubscribeMessage.Resp -> {
                // Only successful subscription responses are uploaded; any other result is
                // dropped.
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    uploadSubscribeResult(resp)
                }
            }
        }
        // Runs for every response, including unmatched types, before any delayed coroutine fires.
        finish()
    }

    /**
     * The whole response is turned into a JSON tree by Gson, and then the type field is added to
     * it.
     */
    private fun uploadSubscribeResult(resp: SubscribeMessage.Resp) {
        ApiManager.getInstance().sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.UserPaths.sendServiceMessage,
            DefaultResponseCallback(),
            ParseJsonUtils.gson.toJsonTree(resp).asJsonObject.apply {
                // The runtime class decides the type. The subclass in com.dalnolix.test.wxapi
                // reports "test", and every other class reports "release".
                if (thisActivity::class.java.name.contains("com.dalnolix.test.wxapi")) {
                    addProperty("type", "test")
                } else {
                    addProperty("type", "release")
                }
            }.toString()
        )
    }

    private fun uploadAuthCode(code: String) {
        ApiManager.getInstance().sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.UserPaths.weixinLogin,
            WeixinLoginCallback(this),
            JsonObject().apply {
                addProperty("code", code)
                // Uses the same runtime class-name check as the subscription upload.
                if (thisActivity::class.java.name.contains("com.dalnolix.test.wxapi")) {
                    addProperty("type", "test")
                } else {
                    addProperty("type", "release")
                }
            }.toString()
        )
    }

    companion object {
        /**
         * Forwards to the instance's private method, letting outside callers that hold the
         * activity trigger the login broadcast.
         */
        fun dispatchLogin(activity: WXEntryActivity, user: UserInfoItem?) {
            activity.sendBroadCastForLogin(user)
        }
    }

    private fun sendBroadCastForLogin(user: UserInfoItem?) {
        // After 500ms, a non-null user is broadcast as "weixinLogin" with the user in "data", and
        // a toast is shown.
        if (user != null) {
            GlobalScope.launch(Dispatchers.Main) {
                delay(500)
                val intent = Intent("weixinLogin")
                intent.setPackage(DApplication.instance.packageName)
                intent.putExtra("data", user)
                DApplication.instance.sendBroadcast(intent)
                ToastUtils.showShort("登录成功")
            }
        }
    }
}
