/*
 * Jumps the fragment's RecyclerView straight to the first item without animation when the view is
 * clicked.
 */
package app.discount.function.listener

import android.view.View
import com.dalnolix.business.discount.function.CheckYourLikeActivity

/**
 * 滚动到顶部事件处理
 */
class ScrollToTopListener(private val fragment : CheckYourLikeActivity.CheckYourLikeFragment) : View.OnClickListener{

    override fun onClick(v: View?) {
        fragment.mDataRecyclerView.scrollToPosition(0)
    }
}
