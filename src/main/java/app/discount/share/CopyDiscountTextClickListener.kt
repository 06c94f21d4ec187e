/*
 * Copies the text the description view shows at click time to the clipboard, shows a toast and
 * reports a "text" share click, so a toggled download link is copied too.
 */
package app.discount.share

import android.view.View
import com.cy.cy_tools.util.ClipboardUtils
import com.dalnolix.business.discount.detail.model.DiscountProductDetailItem
import com.dalnolix.business.user.platform.DiscountShareShowActivity
import common.util.ToastUtils
import app.client.business.stats.EventReporter

/**
 *  复制分享文本到剪切板
 *
 */
class CopyDiscountTextClickListener(val textFragment: DiscountShareShowActivity.ShareDiscountTextFragment,
                                    val product: DiscountProductDetailItem): View.OnClickListener {
    override fun onClick(v: View?) {
        // With no activity attached, the click does nothing: no copy, toast or report.
        val thisActivity = textFragment.thisActivity ?: return
        val shareText = textFragment.descView.text.toString()
        ClipboardUtils.setClipboardValue(thisActivity, shareText)
        ToastUtils.show("淘口令已经复制到剪切板")
        // A missing id or title is reported as 0 or an empty string.
        EventReporter.shareClick(product.id?:0,
                product.title?: "", "text")
    }
}
