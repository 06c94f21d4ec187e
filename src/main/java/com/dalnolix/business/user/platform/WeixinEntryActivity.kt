/*
 * Relays a WeChat login or share request through the app-wide wxApi and reports back to the
 * calling activity through activity results. Callers use startForAuth or startForShare, which put
 * a request code (and, for sharing, a WeixinPostModel) into the Intent. onCreate registers two
 * non-exported receivers, checks that WeChat is installed, and then dispatches on the request
 * code. A login broadcast with a non-null UserInfoItem sets resultCodeLogin, and any share
 * broadcast sets resultCodeShare. Both receivers then finish the activity, and onDestroy
 * unregisters them.
 */
package com.dalnolix.business.user.platform

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.cy.cy_tools.network.PostModelItem
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.application.DApplication
import com.dalnolix.business.user.model.UserInfoItem
import com.tencent.mm.opensdk.modelmsg.SendAuth

import app.discount.share.WeixinImageShareTarget
import app.discount.share.WeixinWebShareTarget
import com.blankj.utilcode.util.ToastUtils

class WeixinEntryActivity : CYBaseActivity() {

    private fun getRequestCode(): Int {
        // A missing extra gives 0, which matches neither request code, so onCreate dispatches
        // nothing.
        return intent.getIntExtra(requestCodeKey, 0)
    }

    /**
     * Re-reads and casts the extra on each access. If the extra is absent, the cast of null to
     * this non-null type throws.
     */
    private val shareModel: WeixinPostModel
        get() = intent.getSerializableExtra(shareModelKey) as WeixinPostModel

    private fun sendAuthRequest() {
        val req = SendAuth.Req()
        req.openId = "YOUR_WECHAT_APP_ID"
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        DApplication.instance.wxApi.sendReq(req)
        Log.v("WeixinEntryActivity", "sendAuthRequest")
        // The activity finishes right after the request is sent.
        finish()
    }

    private fun sendShareRequest() {
        // Copies the model into a local so the extra is read and cast only once.
        val shareModel = this.shareModel
        // Any other messageType, null included, loads nothing, and nothing in this method calls
        // finish.
        when (shareModel.messageType) {
            // content is an image URL
            2 -> {
                Glide.with(thisActivity)
                    .asBitmap()
                    .load(shareModel.messageContent as String)
                    .into(WeixinImageShareTarget(this, shareModel))
            }
            // content is a web page item
            45 -> {
                // messageContent must be a WeixinShareWebItem here. Its icon is loaded as the
                // bitmap handed to the target.
                val shareContent = shareModel.messageContent as WeixinShareWebItem
                Glide.with(thisActivity)
                    .asBitmap()
                    .load(shareContent.icon)
                    .into(WeixinWebShareTarget(this, shareContent, shareModel))
            }
        }

        Log.v("WeixinEntryActivity", "sendShareQuest, shareModel = $shareModel")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.decorView.setBackgroundColor(
            ContextCompat.getColor(
                thisActivity,
                android.R.color.transparent
            )
        )
        window.decorView.isClickable = true

        thisActivity.apply {
            // Both receivers are registered before the install check. That way, an early finish
            // still reaches onDestroy with both registered, and unregisterReceiver does not throw
            // for a receiver that was never registered.
            ContextCompat.registerReceiver(
                this,
                loginReceiver,
                IntentFilter("weixinLogin"),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
            ContextCompat.registerReceiver(
                this,
                shareReceiver,
                IntentFilter("weixinShare"),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
            DApplication.instance.wxApi.registerApp("YOUR_WECHAT_APP_ID")

            if (!DApplication.instance.wxApi.isWXAppInstalled) {
                ToastUtils.showShort("未安装微信")
                finish()
                return
            }
        }

        when (getRequestCode()) {
            requestCodeAuth -> sendAuthRequest()
            requestCodeShare -> sendShareRequest()
        }

        Log.v("WeixinEntryActivity", "getRequestCode = ${getRequestCode()}")

    }

    override fun onDestroy() {
        unregisterReceiver(loginReceiver)
        unregisterReceiver(shareReceiver)
        super.onDestroy()
    }

    /**
     * Property initializers run when the activity is constructed, so both receivers exist before
     * onCreate registers them. A null item finishes without setting a result. The item itself is
     * not passed back to the caller.
     */
    private val loginReceiver: LoginBroadCastReceiver = LoginBroadCastReceiver {
        if (it == null) {
            thisActivity.finish()
        } else {
            thisActivity.setResult(resultCodeLogin)
            thisActivity.finish()
        }
    }

    /**
     * Any broadcast on the share action counts as success, whatever extras it carries.
     */
    private val shareReceiver: ShareBroadCastReceiver = ShareBroadCastReceiver {
        thisActivity.setResult(resultCodeShare)
        thisActivity.finish()
    }

    open class LoginBroadCastReceiver(private val callback: (item: UserInfoItem?) -> Unit) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Reads the "data" extra as a Serializable and casts it to UserInfoItem?, so a missing
            // extra becomes null.
            val item = intent.getSerializableExtra("data") as UserInfoItem?
            callback(item)
        }
    }

    open class ShareBroadCastReceiver(private val callback: () -> Unit) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            callback()
        }
    }

    /**
     * Travels in the Intent and is read back with getSerializableExtra. messageContent holds a
     * String for type 2 and a WeixinShareWebItem for type 45.
     */
    class WeixinPostModel : PostModelItem() {
        var messageType: Int? = null
        var title: String? = null
        var description: String? = null
        var messageContent: Any? = null
        var shareScene: Int? = null
    }

    class WeixinShareWebItem : PostModelItem() {
        var icon: String? = null
        var title: String? = null
        var content: String? = null
        var url: String? = null
    }

    companion object {

        private var requestCodeKey = "requestCode"

        private var shareModelKey = "shareModel"

        /**
         * requestCodeAuth and requestCodeShare are each used both as the Intent extra and as the
         * startActivityForResult request code. The caller sees 124 or 126 as the result code on
         * success.
         */
        private const val requestCodeAuth = 123
        private const val resultCodeLogin = 124
        private const val requestCodeShare = 125
        private const val resultCodeShare = 126

        fun startForAuth(activity: Activity) {
            val intent = Intent(activity, WeixinEntryActivity::class.java)
            intent.putExtra(requestCodeKey, requestCodeAuth)
            activity.startActivityForResult(intent, requestCodeAuth)
        }

        fun startForShare(activity: Activity, weixinPostModel: WeixinPostModel) {
            val intent = Intent(activity, WeixinEntryActivity::class.java)
            intent.putExtra(requestCodeKey, requestCodeShare)
            intent.putExtra(shareModelKey, weixinPostModel)
            activity.startActivityForResult(intent, requestCodeShare)
        }
    }
}
