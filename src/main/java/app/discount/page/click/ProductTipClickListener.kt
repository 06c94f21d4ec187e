/*
 * On a tap, shows the tip dialog for the bound product through
 * BaseProductViewHolder.ProductActions, using the activity given at construction.
 */
package app.discount.page.click

import android.view.View

import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.discount.page.viewholder.BaseProductViewHolder

class ProductTipClickListener(private val activity: CYBaseActivity, private val item: ProductDiscountItem) : View.OnClickListener {
    override fun onClick(v: View) {
        BaseProductViewHolder.ProductActions.showTipDialog(activity, item)
    }
}
