/*
 * Adds a floating 64 dp ad image to the bottom-end corner of a RelativeLayout container and ties
 * it to list scrolling. showAd loads the image with Glide (as a GIF when the URL ends in ".gif"),
 * forwards clicks to the ad item, and registers an AdBannerScrollListener on the RecyclerView.
 * That listener calls slideOut and slideIn, which animate a value between 1 and 0.5 over 200 ms.
 * SlideAlphaUpdateListener turns that value into a sideways offset and an alpha.
 */
package app.home.flow.listeners

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel
import common.util.DensityUtil

object AdBannerHelper {

    /**
     * A single id is generated per process and shared by every container. showAd uses it to detect
     * an ad view it has already added.
     */
    private val adViewId = View.generateViewId()

    fun showAd(adItem: HomeIndexModel.AdvertisementItem?, activity: CYBaseActivity, container: ViewGroup, scrollView: RecyclerView) {
        if (activity.isDestroyed) {
            return
        } else {
            // The ad view is only added once per container
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                if (child.id == adViewId) {
                    return
                }
            }
        }

        val view = ImageView(activity).apply {
            id = adViewId
            adjustViewBounds = true
            val width = DensityUtil.dpToPx(64f)
            val params = RelativeLayout.LayoutParams(width, width).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                // The bottom margin is twice the width, 128 dp, which lifts the ad above the
                // bottom edge.
                setMargins(0, 0, 0, 2 * width)
            }
            layoutParams = params

            setOnClickListener(AdNullSafeClickListener(adItem, activity))

            // When the item or its image is null, an empty string is loaded through the non-GIF
            // branch.
            val adImage = adItem?.ad_image ?: ""
            if (adImage.endsWith(".gif")) {
                Glide.with(activity).asGif().load(adImage).into(this)
            } else {
                Glide.with(activity).load(adImage).into(this)
            }
        }
        container.addView(view)
        // Every call that adds a view also adds one scroll listener bound to that view.
        scrollView.addOnScrollListener(AdBannerScrollListener(view))
    }

    fun slideOut(view: View) {
        val animator = ValueAnimator.ofFloat(1f, 0.5f)
        animator.duration = 200
        animator.addUpdateListener(SlideAlphaUpdateListener(view))
        animator.start()
    }

    fun slideIn(view: View) {
        val animator = ValueAnimator.ofFloat(0.5f, 1f)
        animator.duration = 200
        animator.addUpdateListener(SlideAlphaUpdateListener(view))
        animator.start()
    }
}
