package com.dalnolix.business.main.fragment.user

import androidx.recyclerview.widget.RecyclerView
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel
import com.youth.banner.adapter.BannerAdapter

/**
 * The user centre's ad banner adapter (UserCenterFragment.sendRequestForAdvertisement): one page
 * per ad; a tapped ad jumps from [activity].
 */
abstract class AdvertisementAdapter(
    val activity: CYBaseActivity,
    list: List<HomeIndexModel.AdvertisementItem>
) : BannerAdapter<HomeIndexModel.AdvertisementItem, RecyclerView.ViewHolder>(list)
