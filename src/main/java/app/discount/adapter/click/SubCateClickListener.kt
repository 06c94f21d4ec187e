/*
 * Handles a tap on a subcategory item by passing the tapped category to the callback, then setting
 * the label of the given holder to the selected text color when a selected category was supplied.
 */
package app.discount.adapter.click

import android.view.LayoutInflater
import android.view.View

import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.main.fragment.discount.model.CateGoryItem
import com.dalnolix.business.main.fragment.discount.page.adapter.NormalDiscountProductAdapter

import app.discount.page.click.DiscountItemHolder

/**
 * selectedCategory is fixed when the listener is built, so the check in onClick sees the selection
 * from that moment and not any change the callback makes.
 */
class SubCateClickListener(
        private val category: CateGoryItem,
        private val holder: DiscountItemHolder,
        private val header: NormalDiscountProductAdapter.SubCateHeaderViewHolder,
        private val inflater: LayoutInflater,
        private val activity: CYBaseActivity,
        private val callback: (category: CateGoryItem) -> Unit,
        private val selectedCategory: CateGoryItem?,
        private val selectedTextColor: Int,
        private val textColor: Int
) : View.OnClickListener {
    /**
     * Only the label's color is set here; any other selection state is left to the callback, which
     * runs first.
     */
    override fun onClick(v: View) {
        callback(category)
        selectedCategory?.let {
            holder.label.setTextColor(selectedTextColor)
        }
    }
}
