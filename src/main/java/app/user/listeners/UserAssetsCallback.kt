/*
 * Subscriber that reads asset figures from an untyped map response into the user center's text
 * views. Predict, balance and red packet values pass through the shared decimal helpers.
 */
package app.user.listeners

import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.util.BigDecimalUtils
import com.dalnolix.business.main.fragment.user.UserCenterFragment
import com.google.gson.internal.LinkedTreeMap
import app.network.api.CommonSubscriber

/**
 * 用户资产
 *
 */
class UserAssetsCallback(
    val fragment: UserCenterFragment
) : CommonSubscriber<Any>() {
    override fun onNext(netResponse: NetResponse<Any>) {
        (netResponse.data as LinkedTreeMap<*, *>).also {
            val info = (it["info"] as LinkedTreeMap<*, *>)
            val predict = BigDecimalUtils.stringToBigDecimal(info["predict"].toString())
            val balance = BigDecimalUtils.stringToBigDecimal(info["balance"].toString())
            val redPackage = BigDecimalUtils.stringToBigDecimal(info["red_packet"].toString())
            try {
                // Gson stores JSON numbers as Double inside LinkedTreeMap, so the coin is cast and
                // then truncated; for example, 12.0 shows as 12. A missing or non-numeric coin is
                // caught and leaves coinText unchanged.
                val coin: Int = (info["coin"] as Double).toInt()
                fragment.coinText.text = coin.toString()
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            fragment.balanceAmount.text = BigDecimalUtils.bigDecimalToString(balance)
            fragment.predictAmount.text = BigDecimalUtils.bigDecimalToString(predict)
            fragment.redPackageAmount.text = BigDecimalUtils.bigDecimalToString(redPackage)
        }
    }
}
