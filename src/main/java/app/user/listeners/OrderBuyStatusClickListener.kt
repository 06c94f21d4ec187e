package app.user.listeners

import android.view.View
import com.dalnolix.business.user.order.OrderCenterActivity

class OrderBuyStatusClickListener(
    val holder: OrderBuyStatusCallback
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Does nothing once the fragment no longer has an activity.
        holder.fragment.thisActivity?.also {
            OrderCenterActivity.launcher.start(it,0)
        }
    }

}
