/*
 * Finishes a collect request. On success it hides the activity's loading dialog, shows a success
 * toast and opens CollectActivity. On error it hides the dialog after the base handling.
 */
package app.discount.page.click

import android.content.Intent

import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.user.collect.CollectActivity

import app.network.api.CommonSubscriber
import common.util.ToastUtils

class CollectSubscriber : CommonSubscriber<Any> {
    val activity: CYBaseActivity
    constructor(activity: CYBaseActivity) {
        this.activity = activity
    }

    override fun onError(t: Throwable) {
        // The base error handling runs first; the dialog is then hidden so it does not stay on
        // screen after a failure.
        super.onError(t)
        activity.hideLoadingDialog()
    }

    override fun onNext(netResponse: NetResponse<Any>) {
        activity.hideLoadingDialog()
        ToastUtils.show("收藏成功")
        activity.startActivity(Intent(activity, CollectActivity::class.java))
    }
}
