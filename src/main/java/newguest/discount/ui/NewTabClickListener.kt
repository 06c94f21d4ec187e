/*
 * Click handler for the "new" header tab. It stores "new" as the fragment's filter type and
 * colours the title view white_97 and the price and subtitle white_63 to mark this tab. Then it
 * asks the fragment to refresh.
 */
package newguest.discount.ui

import android.view.View
import androidx.core.content.ContextCompat
import com.cy.cy_tools.R
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.new_guest.NewGuestBusinessActivity.NewGuestDiscountListFragment
import com.dalnolix.business.new_guest.NewGuestBusinessActivity.NewGuestDiscountListFragment.HeaderViewHolder

internal class NewTabClickListener(
    private val fragment: NewGuestDiscountListFragment,
    private val activity: CYBaseActivity,
    private val tabHolder: HeaderViewHolder,
): View.OnClickListener {
    override fun onClick(v: View) {
        fragment.filterType = "new"
        val white97 = ContextCompat.getColor(activity, R.color.white_97)
        val white63 = ContextCompat.getColor(activity, R.color.white_63)
        tabHolder.titleView.setTextColor(white97)
        tabHolder.priceView.setTextColor(white63)
        tabHolder.subtitleView.setTextColor(white63)
        // This runs after filterType is set, because the loader reads filterType into filter_type
        // when it builds the page params.
        fragment.performRefresh()
    }
}
