/*
 * On click, queues a lambda on the holder's activity that builds and shows a RebateDetailDialog
 * for the item captured at construction; when the lambda runs is up to addDialogQueue.
 */
package app.discount.product

import android.view.View
import app.discount.detail.dialog.RebateDetailDialog
import com.dalnolix.business.discount.detail.DiscountDetailBasicInfoViewHolder
import com.dalnolix.business.discount.detail.model.DiscountProductDetailItem

internal class ShowDialogClickListener constructor(
    private val holder: DiscountDetailBasicInfoViewHolder,
    private val item: DiscountProductDetailItem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.activity.addDialogQueue {
            val dialog = RebateDetailDialog(holder.activity, item, false)
            dialog.setCallBack { }
            dialog.show()
            // The lambda's last expression hands the shown dialog back to the queue.
            dialog
        }
    }
}
