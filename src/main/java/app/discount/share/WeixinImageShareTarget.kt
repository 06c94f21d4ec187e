/*
 * Glide target that runs once the bitmap loads. It compresses the bitmap to JPEG at quality 60 and
 * wraps it in a WeChat image message with the model's title and description. It sends the message
 * through the application's shared wxApi to the model's scene, then finishes WeixinEntryActivity.
 */
package app.discount.share

import android.graphics.Bitmap
import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dalnolix.application.DApplication
import com.dalnolix.business.user.platform.WeixinEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage

class WeixinImageShareTarget(val activity: WeixinEntryActivity, val model: WeixinEntryActivity.WeixinPostModel) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
        //初始化一个WXImageObject对象，填写分享图片
        val imageObj = WXImageObject()
        imageObj.imageData = ImageUtils.bitmap2Bytes(resource, Bitmap.CompressFormat.JPEG, 60)
        //用WXImageObject对象初始化一个WXMediaMessage对象
        val msg = WXMediaMessage()
        msg.title= model.title
        msg.description = model.description
        msg.mediaObject = imageObj
        //构造一个Req
        val req = SendMessageToWX.Req()
        req.transaction = "demo"
        req.message = msg
        // shareScene must already be set, as the callback in SharePictDialogClickListener does.
        req.scene = model.shareScene!!
        DApplication.instance.wxApi.sendReq(req)
        activity.finish()
    }
}
