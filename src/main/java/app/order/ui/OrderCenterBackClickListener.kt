/*
 * Sends a back press to the order center activity when tapped.
 */
package app.order.ui

import android.view.View
import com.dalnolix.business.user.order.OrderCenterActivity

class OrderCenterBackClickListener(val activity : OrderCenterActivity):View.OnClickListener{
    override fun onClick(view: View?) {
        activity.onBackPressed()
    }
}
