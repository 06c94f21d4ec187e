/*
 * Glide target that uses the loaded bitmap as the JPEG thumbnail, at quality 60, of a WeChat
 * web-page message built from webItem's url, title and content. The request goes through the
 * application's shared wxApi to the scene stored in model, and then WeixinEntryActivity finishes.
 */
package app.discount.share

import android.graphics.Bitmap
import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dalnolix.application.DApplication
import com.dalnolix.business.user.platform.WeixinEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

class WeixinWebShareTarget(val activity: WeixinEntryActivity,
                           val webItem: WeixinEntryActivity.WeixinShareWebItem,
                           val model: WeixinEntryActivity.WeixinPostModel): SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        val mediaMessage = WXMediaMessage()
        val wxWebpageObject = WXWebpageObject()
        wxWebpageObject.webpageUrl = webItem.url
        mediaMessage.mediaObject = wxWebpageObject

        mediaMessage.title = webItem.title
        mediaMessage.description = webItem.content
        // Unlike the image share, the bitmap here is only the thumbnail; the page itself is sent
        // as the URL.
        mediaMessage.thumbData = ImageUtils.bitmap2Bytes(resource, Bitmap.CompressFormat.JPEG, 60)
        val req = SendMessageToWX.Req()
        req.transaction = "demo"
        // Requires model.shareScene to be set before the image load completes.
        req.scene = model.shareScene!!
        req.message = mediaMessage
        DApplication.instance.wxApi.sendReq(req)
        activity.finish()
    }

}
