package newguest.discount.ui

import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.new_guest.NewGuestBusinessActivity
import com.google.gson.internal.LinkedTreeMap

internal class RedEnvelopeResponseHandler(
    val activity: NewGuestBusinessActivity
) : CommonSubscriber<Any>() {
    /**
     * Expects the body as a Gson map holding a string under "red_envelopes"; each such response
     * replaces the tutorial button's click listener, and any other leaves it as it is.
     */
    override fun onNext(netResponse: NetResponse<Any>) {
        netResponse.data.let { data ->
            (data as? LinkedTreeMap<String, *>)?.let {
                val redEnvelopes: String = it["red_envelopes"] as? String ?: return
                activity.tutorialButton.setOnClickListener(RedEnvelopeClickListener(this, redEnvelopes))
            }
        }
    }
}
