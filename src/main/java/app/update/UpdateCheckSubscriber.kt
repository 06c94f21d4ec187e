/*
 * Passes a non-null version item to the callback. Errors reach the base handler only when
 * showErrors is true, so silent checks fail quietly.
 */
package app.update

import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.update.VersionInfoItem

/**
 * Description : 检查更新回掉
 */
class UpdateCheckSubscriber(private val callback: (versionInfo: VersionInfoItem) -> Unit, private val showErrors: Boolean)
	: CommonSubscriber<VersionInfoItem>() {
	override fun onError(t: Throwable) {
		if (showErrors) {
			super.onError(t)
		}
	}

	override fun onNext(netResponse: NetResponse<VersionInfoItem>) {
		netResponse.data?.let {
			callback(it)
		}
	}
}
