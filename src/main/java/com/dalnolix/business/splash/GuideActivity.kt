/*
 * Shows four bundled guide images in a banner that does not page by itself, locked to portrait
 * under a transparent status bar with dark text. An anonymous GuideAdapter subclass builds one
 * full-size ImageView per page, wrapped in GuideViewHolder, and Glide loads each page's drawable
 * id into it. Each page's click goes to GuideFinishListener, along with that page's id and
 * position; the listener decides what the click does.
 */
package com.dalnolix.business.splash

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.Glide
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.R
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import app.splash.listener.GuideFinishListener

class GuideActivity : CYBaseActivity() {
    private lateinit var banner: Banner<Int, BannerAdapter<Int, RecyclerView.ViewHolder>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The orientation is fixed before setContentView, so the layout is inflated only for
        // portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_guide)

        BarUtils.transparentStatusBar(getThisActivity())
        ToolbarComponent.setStatusBarDarkText(getThisActivity())

        banner = findViewById(R.id.activity_guide_banner)

        val list = listOf(
            R.mipmap.activity_guide_1,
            R.mipmap.activity_guide_2,
            R.mipmap.activity_guide_3,
            R.mipmap.activity_guide_4
        )
        val adapter = object : GuideAdapter(this, list) {
            override fun onCreateHolder(
                parent: ViewGroup?,
                viewType: Int
            ): RecyclerView.ViewHolder {
                val params =
                    ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return GuideViewHolder(ImageView(getThisActivity()).apply {
                    layoutParams = params
                    // With adjustViewBounds the ImageView keeps the picture's aspect ratio inside
                    // the match-parent bounds.
                    adjustViewBounds = true
                })
            }

            override fun onBindView(
                holder: RecyclerView.ViewHolder?,
                data: Int?,
                position: Int,
                size: Int
            ) {
                (holder?.itemView as ImageView?)?.let { view ->
                    Glide.with(getThisActivity()).load(data).into(view)
                    // Inside the anonymous adapter, this is the adapter, not the activity. So
                    // GuideFinishListener gets the adapter, the page's drawable id and its 0-based
                    // position (0 to 3 for the four images).
                    view.setOnClickListener(GuideFinishListener(this, data, position))
                }
            }
        }
        // With auto-loop off, pages change only when the user swipes.
        banner.isAutoLoop(false)
            .setAdapter(adapter)
    }

    /**
     * A plain holder whose itemView is the page's ImageView; onBindView casts it back to
     * ImageView.
     */
    class GuideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
    }
}
