/*
 * Opens the product tip dialog over the given activity for one collect or history item, after
 * converting it with convertDiscountItem. The item is fixed when the listener is built, so each
 * row needs its own instance.
 */
package app.user.collect.listener

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.main.fragment.discount.page.viewholder.BaseProductViewHolder
import com.dalnolix.business.user.history.HistoryCollectInfoItem

/**
 * 条目点击
 */
class CollectDiscountClickListener : View.OnClickListener {
    private val activity: CYBaseActivity
    private val item: HistoryCollectInfoItem

    constructor(activity: CYBaseActivity, item: HistoryCollectInfoItem) {
        this.activity = activity
        this.item = item
    }

    override fun onClick(v: View?) {
        BaseProductViewHolder.showTipDialog(activity, item.convertDiscountItem())
    }
}
