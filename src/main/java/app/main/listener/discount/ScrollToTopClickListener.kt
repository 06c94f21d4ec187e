/*
 * Click handler that jumps the fragment's product RecyclerView straight back to its first item,
 * without animated scrolling.
 */
package app.main.listener.discount

import android.view.View
import com.dalnolix.business.main.fragment.discount.page.BaseDiscountListFragment

class ScrollToTopClickListener(private val fragment: BaseDiscountListFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.mDataRecyclerView.scrollToPosition(0)
    }
}
