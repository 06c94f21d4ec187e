/*
 * Placeholder view for empty and loading states. It inflates a layout holding an image and a text,
 * attaches it to the given parent, and switches it between a static no-data image with a hint, a
 * looping GIF while loading, and hidden. Both show methods need the view's context to be an
 * Activity that is not destroyed, because Glide is bound to that activity.
 */
package com.cy.cy_tools.widget

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cy.cy_tools.R

open class PlaceViewHolder(val itemView: View) {
    companion object {

        fun newInstance(viewParent: ViewGroup, activity: Activity): PlaceViewHolder {
            // The layout is inflated with attachToRoot false so it gets the parent's layout
            // params, then it is added explicitly.
            val itemView = LayoutInflater.from(activity).inflate(R.layout.component_placeholder, viewParent, false)
            viewParent.addView(itemView)
            return PlaceViewHolder(itemView)
        }
    }

    var mPlaceholderImage: ImageView
    var mPlaceholderText: TextView

    init {
        mPlaceholderImage = itemView.findViewById(R.id.fragment_refresh_placeholder_image)
        mPlaceholderText = itemView.findViewById(R.id.fragment_refresh_placeholder_text)
    }


    /**
     * 隐藏空列表
     */
    fun hideEmptyView() {
        itemView.visibility = View.GONE
    }

    fun showEmptyView(hint: String = itemView.context.getString(R.string.no_more_product),
        imageId: Int = R.drawable.res_no_data) {
        Log.v("PlaceViewHolder", "showEmptyView1")
        // The cast throws ClassCastException if the view was inflated with a context that is not
        // an Activity. A destroyed activity makes the call return without changing anything.
        val activity: Activity = itemView.context as Activity
        if (activity.isDestroyed) return
        // Cancels any pending GIF load from showRecyclerViewLoading so it cannot replace the
        // static image afterwards.
        Glide.with(activity).clear(mPlaceholderImage)
        mPlaceholderImage.setImageResource(imageId)
        mPlaceholderText.text = hint
        itemView.visibility = View.VISIBLE
        Log.v("PlaceViewHolder", "showEmptyView2, itemView = $itemView")
    }


    fun showRecyclerViewLoading(imageId: Int=R.raw.ic_loading) {
        val activity: Activity = itemView.context as Activity
        if (activity.isDestroyed) return
        // Loads the raw resource as an animated GIF into the same ImageView that showEmptyView
        // later clears.
        Glide.with(activity)
            .asGif()
            .load(imageId)
            .into(mPlaceholderImage)
        mPlaceholderText.text = ""
        itemView.visibility = View.VISIBLE
    }
}
