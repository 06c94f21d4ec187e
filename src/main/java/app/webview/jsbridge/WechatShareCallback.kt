/*
 * Subscriber that reads a url from the response data and starts a WeixinEntryActivity share of it.
 * The share uses the given scene, messageType 2 and fixed title and description strings.
 */
package app.webview.jsbridge

import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.user.platform.WeixinEntryActivity
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.google.gson.internal.LinkedTreeMap

class WechatShareCallback(
        private val activity: CYBaseActivity,
        private val shareScene : Int
) : CommonSubscriber<Any>() {
    override fun onNext(t: NetResponse<Any>) {
        // Gson returns untyped JSON objects as LinkedTreeMap. A missing or non-string url fails
        // the cast below and throws inside onNext.
        val data = t.data as LinkedTreeMap<String, Any>

        val url = data["url"] as String

        val postModel = WeixinEntryActivity.WeixinPostModel()
        postModel.title = "标题"
        postModel.description = "描述"
        postModel.messageType = 2
        postModel.shareScene = shareScene
        postModel.messageContent = url

        WeixinEntryActivity.startForShare(activity, postModel)
    }
}
