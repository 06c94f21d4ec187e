/*
 * Opens the order center with 0, as the all-orders entry does, but only while the subscriber's
 * fragment still has an activity.
 */
package app.user.listeners

import android.view.View
import com.dalnolix.business.user.order.OrderCenterActivity

class OrderBuyStatusClickListener(
    val callback: OrderBuyStatusCallback
) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback.fragment.thisActivity?.also {
            OrderCenterActivity.start(it,0)
        }
    }

}
