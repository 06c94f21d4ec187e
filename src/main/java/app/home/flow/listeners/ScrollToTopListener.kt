package app.home.flow.listeners

import android.view.View
import com.dalnolix.business.main.fragment.flow.HomeFlowPageFragment

class ScrollToTopListener(private val f: HomeFlowPageFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Jumps straight to the first item, without a smooth scroll.
        f.mDataRecyclerView.scrollToPosition(0)
    }
}
