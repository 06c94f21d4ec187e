/*
 * Handles the product detail response for the detail activity. On success it stores the item,
 * refreshes the screen, marks it loaded, reports a view event, hides the placeholder image and
 * then requests the middle tips; a missing payload shows an error toast and closes the screen.
 */
package app.discount.product

import com.cy.cy_tools.network.NetResponse
import com.dalnolix.R
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity
import com.dalnolix.business.discount.detail.model.DiscountProductDetailItem
import app.client.business.stats.EventReporter
import app.network.api.CommonSubscriber
import com.blankj.utilcode.util.ToastUtils
import app.setting.click.TimeoutDialog
import android.view.View
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class DiscountDetailSubscriber constructor(
    private val activity: DiscountProductDetailActivity,
    private val productId: Long
) :
    CommonSubscriber<DiscountProductDetailItem>() {

    override fun onError(t: Throwable) {
        super.onError(t)
        activity.thisActivity.hideLoadingDialog()
        // Errors other than timeout or unknown host only hide the loading dialog after the base
        // class handling.
        when (t) {
            is SocketTimeoutException, is UnknownHostException -> {
                // Skips the retry dialog once the activity is destroyed, since a dialog cannot be
                // shown there; the retry reloads the detail.
                if (activity.thisActivity.isDestroyed) return
                TimeoutDialog(activity.thisActivity) {
                    activity.callLoadProductDetail()
                }.show()
            }
        }
    }

    override fun onNext(netResponse: NetResponse<DiscountProductDetailItem>) {
        netResponse.data?.let {
            activity.detailItem = it
            activity.refreshData()
            activity.setIsLoaded(true)
            EventReporter.reportDiscountDetail(
                productId,
                activity.detailItem.title ?: "",
                activity.detailItem.user_type
            )
            activity.getPerLoadImage().visibility = View.GONE
        } ?: run {
            ToastUtils.showShort(activity.getString(R.string.data_error))
            activity.thisActivity.finish()
            // Returning here skips callRequestMiddleTips, so tips are requested only after a
            // successful load.
            return
        }
        activity.callRequestMiddleTips()
    }

}
