/*
 * Moves the home flow list straight back to its first item on tap, without smooth scrolling.
 */
package app.home.flow.listeners

import android.view.View
import com.dalnolix.business.main.fragment.flow.HomeFlowPageFragment

class ScrollToTopListener(private val fragment: HomeFlowPageFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.mDataRecyclerView.scrollToPosition(0)
    }
}
