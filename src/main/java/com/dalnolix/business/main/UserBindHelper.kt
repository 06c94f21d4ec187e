/*
 * Shows a bind banner on MainActivity from a UserBindStatus response, with no banner when the
 * response is null, the activity is destroyed or bound is true. It makes the banner root visible,
 * wires the close and click listeners and loads the image with a placeholder logo.
 */
package com.dalnolix.business.main

import android.util.Log
import android.view.View
import android.widget.ImageView

import app.main.callback.BindBannerClickListener
import app.main.callback.BindBannerCloseListener
import app.jump.ImageLoader

import com.cy.cy_tools.network.PostModelItem
import com.dalnolix.R

object UserBindHelper {
    // When set, the bind banner is not shown again
    var bound = false

    /**
     * Each early return leaves the banner's visibility and listeners untouched.
     */
    fun handleUserBindStatus(activity: MainActivity, content: UserBindStatus?) {
        if (content == null) {
            return
        }
        if (activity.isDestroyed) {
            return
        }
        if (this.bound) {
            return
        }
        val root = activity.findViewById<View>(R.id.activity_main_bind_taobao)
        val close = activity.findViewById<View>(R.id.activity_user_bind_status_close)
        val image = activity.findViewById<ImageView>(R.id.activity_main_bind_taobao_image)
        root.visibility = View.VISIBLE
        close.setOnClickListener(BindBannerCloseListener(root))
        // A null image becomes an empty string before logging and loading.
        val imageUrl = content.image ?: ""
        Log.v("handleUserBindStatus", "url = $imageUrl")
        ImageLoader.loadImage(
            activity, imageUrl, image,
            0,
            R.mipmap.placeholder_taobao_logo,
            R.mipmap.placeholder_taobao_logo
        )
        // The click listener receives the banner root, the response and the activity.
        root.setOnClickListener(BindBannerClickListener(root, content, activity))
    }

    class UserBindStatus : PostModelItem() {
        var image: String? = null

        var type: String? = null

        var value: String? = null
    }
}
