/*
 * Slides the ad half out when the list starts scrolling, and back in one second after scrolling
 * stops. State 0 is RecyclerView's idle state, and lastScrollState holds the previous state for
 * detecting these transitions.
 */
package app.home.flow.listeners

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdBannerScrollListener(private val view: ImageView) : RecyclerView.OnScrollListener() {

    private var lastScrollState = 0

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (lastScrollState != 0 && newState == 0) {
            // Scrolling stopped: bring the half-hidden ad back after a pause
            GlobalScope.launch(Dispatchers.Main) {
                delay(1000)

                // The ad slides in only when it rests exactly at half its width. If it has moved
                // in the meantime, nothing happens.
                if (view.translationX == view.measuredWidth * 0.5f) {
                    AdBannerHelper.slideIn(view)
                }
            }
        } else if (lastScrollState == 0 && newState != 0) {
            // The ad slides out only from its resting position, so a slide-out is not restarted
            // while it is already offset.
            if (view.translationX == 0f) {
                AdBannerHelper.slideOut(view)
            }
        }
        lastScrollState = newState
    }

}
