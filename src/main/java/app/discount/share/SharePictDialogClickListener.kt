/*
 * On tap, opens a ShareSceneDialog and reports an "image" share click at once, before any scene is
 * picked. The dialog's callback builds a WeixinPostModel from the product's share picture URL and
 * the picked scene, then starts WeixinEntryActivity to send it.
 */
package app.discount.share

import android.view.View
import com.dalnolix.business.discount.detail.model.DiscountProductDetailItem
import com.dalnolix.business.user.platform.DiscountShareShowActivity
import com.dalnolix.business.user.platform.WeixinEntryActivity
import app.client.business.stats.EventReporter

/**
 * 点击分享图片，先选择分享场景
 */
class SharePictDialogClickListener(val pictFragment: DiscountShareShowActivity.ShareDiscountPictFragment,
                                            val product: DiscountProductDetailItem): View.OnClickListener {
    override fun onClick(v: View?) {
        // Without an attached activity, no dialog opens and no click is reported.
        val thisActivity = pictFragment.thisActivity ?: return
        val  dialog= ShareSceneDialog(thisActivity) { scene ->
            val model = WeixinEntryActivity.WeixinPostModel()
            model.title = "标题"
            model.description = "描述"
            model.messageType = 2
            model.messageContent = product.share_pict_url
            model.shareScene = scene
            WeixinEntryActivity.startForShare(thisActivity, model)
        }
        dialog.show()
        EventReporter.shareClick(product.id?:0,
                product.title?: "","image")
    }
}
