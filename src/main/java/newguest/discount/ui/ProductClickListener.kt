/*
 * Click handler bound to a single product item. A tap passes the activity and that item to
 * BaseProductViewHolder.onItemClick.
 */
package newguest.discount.ui

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.discount.page.viewholder.BaseProductViewHolder

internal class ProductClickListener(
    private val activity: CYBaseActivity,
    private val item: ProductDiscountItem
) : View.OnClickListener {
    override fun onClick(v: View) {
        BaseProductViewHolder.onItemClick(activity, item)
    }
}
