package app.discount.detail.dialog

import app.R
import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.NetResponse
import d.b.a.b.I

class ErrorToastSubscriber(val popup: ErrorReportPopup) : CommonSubscriber<Any>(

) {
    override fun onNext(netResponse: NetResponse<Any>) {
        // Only the success path is handled here, by showing the submitted message.
        I.b(popup.activity.getString(R.string.submitting_success))
    }

}
