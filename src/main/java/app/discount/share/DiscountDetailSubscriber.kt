/*
 * Handles the product-detail response for the share page. On success it fills the estimated
 * earnings line, passes the product to both the text and picture fragments, and hides the preload
 * view. On failure it hides the loading dialog, and for some network errors it offers a retry that
 * calls requestDetail again.
 */
package app.discount.share

import android.annotation.SuppressLint
import android.view.View
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.util.BigDecimalUtils
import com.dalnolix.business.discount.detail.model.DiscountProductDetailItem
import com.dalnolix.business.user.platform.DiscountShareShowActivity
import app.network.api.CommonSubscriber
import app.setting.click.TimeoutDialog
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class DiscountDetailSubscriber(val activity: DiscountShareShowActivity) : CommonSubscriber<DiscountProductDetailItem>() {
    override fun onError(e: Throwable) {
        super.onError(e)
        activity.thisActivity.hideLoadingDialog()

        // Timeouts and unknown hosts offer a retry while the page is alive. Other errors only
        // hide the loading dialog.
        if (e is SocketTimeoutException || e is UnknownHostException) {
            // Keeps the retry dialog from being shown over an activity that is already destroyed.
            if (activity.thisActivity.isDestroyed) return
            TimeoutDialog(activity.thisActivity) { activity.requestDetail() }.show()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onNext(t: NetResponse<DiscountProductDetailItem>) {

        val product = t.data
        // A response with null data binds nothing and leaves the preload view visible.
        if (product != null) {
            activity.returnAmountView.text = "分享此商品预计赚：¥${BigDecimalUtils.bigDecimalToString(product.commission)}元"
            activity.textFragment.bindDetail(product)
            activity.pictFragment.bindDetail(product)
            activity.perLoadView.visibility = View.GONE
        }
    }
}
