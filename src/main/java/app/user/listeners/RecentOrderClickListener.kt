/*
 * Click listener for a recent order. It opens that order's detail page and passes 0 when the order
 * id is null.
 */
package app.user.listeners

import android.app.Activity
import android.view.View
import com.dalnolix.business.main.fragment.user.RecentOrderHelper
import app.jump.PageJumpUtils

class RecentOrderClickListener(
    val item: RecentOrderHelper.LastOrderItem,
    val activity: Activity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        PageJumpUtils.openOrderDetail(activity, item.id?:0L)
    }
}
