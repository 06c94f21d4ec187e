/*
 * On a successful submission response, shows a short toast with the success string; the popup is
 * used only for its activity.
 */
package app.discount.detail.dialog

import app.R
import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.NetResponse
import com.blankj.utilcode.util.ToastUtils

class ErrorToastSubscriber(val popup: ErrorReportPopup) : CommonSubscriber<Any>(

) {
    override fun onNext(netResponse: NetResponse<Any>) {
        ToastUtils.showShort(popup.activity.getString(R.string.submitting_success))
    }

}
