package com.dalnolix.business.splash

import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.adapter.BannerAdapter

/**
 * The guide's pages (drawable ids), with the activity that the last page's tap closes.
 */
abstract class GuideAdapter(val activity: GuideActivity, list: List<Int>) :
    BannerAdapter<Int, RecyclerView.ViewHolder>(list)
