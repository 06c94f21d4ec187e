/*
 * Shows a flash-sale screen: a gradient toolbar, a header with a TabLayout linked to a ViewPager,
 * and a description line. bindView builds the views and calls requestTabs, which posts to the
 * time-menu path with a FlashSaleTimeMenuSubscriber holding this fragment. tabList and adapter are
 * lateinit, so refreshDescText and refresh need them assigned first; refresh catches the failure,
 * refreshDescText does not. refreshDescText reschedules itself each second while the current tab
 * is ready, ongoing or upcoming with time left, and re-requests the tabs once an upcoming start
 * has passed.
 */
package com.dalnolix.business.main.fragment.flashsale

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.PostModelItem
import com.cy.cy_tools.ui.fragment.BaseTopBarFragment
import com.cy.cy_tools.ui.fragment.CYBaseFragment
import com.dalnolix.R
import com.dalnolix.application.DApplication
import com.dalnolix.business.discount.function.FlashSaleActivity
import com.dalnolix.business.main.MainActivity
import app.client.business.stats.EventReporter
import app.network.api.ApiManager
import app.network.api.ApiPaths
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.flashsale.listeners.BackClickListener
import app.flashsale.listeners.CountdownTextHelper
import app.flashsale.listeners.FlashSaleTimeMenuSubscriber
import app.main.listener.SearchClickListener

/**
 * As a MainActivity.RefreshListener, the host can ask it to reload the visible page.
 */
class FlashSaleFragment : BaseTopBarFragment(), MainActivity.RefreshListener {

    lateinit var tabLayout: TabLayout
    lateinit var descText: TextView
    lateinit var viewPager: ViewPager
    lateinit var adapter: FlashSaleAdapter
    lateinit var tabList: List<TimeMenuItem>

    override fun bindView(view: View) {
        super.bindView(view)
        // Without an activity the toolbar and header are never built, and no request is sent.
        var mActivity = getThisActivity() ?: return
        mToolbarComponent.setTitle(getTitle())
        mToolbarComponent.mTitle.setTextColor(
            ContextCompat.getColor(
                mActivity,
                com.cy.cy_tools.R.color.white_100
            )
        )
        mToolbarComponent.mBar.setBackgroundResource(R.drawable.bg_gradient_ff5800_ff0040)
        mToolbarComponent.defaultToolbarConfig(mActivity)
        // The back arrow and its listener appear only under FlashSaleActivity; elsewhere the left
        // area is made unclickable.
        if (mActivity is FlashSaleActivity) {
            mToolbarComponent.mLeftButton
                .setImageResource(com.cy.cy_tools.R.drawable.ic_baseline_arrow_white_24)
            mToolbarComponent.mLeftLayout.setOnClickListener(
                BackClickListener(mActivity)
            )
        } else {
            mToolbarComponent.mLeftLayout.isClickable = false
        }
        mToolbarComponent.mRightButton
            .setImageResource(com.cy.cy_tools.R.drawable.ic_baseline_search_white_24)
        mToolbarComponent.mRightButton.setOnClickListener(
            SearchClickListener(mActivity)
        )
        val viewGroup = mContentView
        // The header is inflated with attachToRoot false and added explicitly, so it takes layout
        // params from viewGroup; the lookups below only work after this add.
        viewGroup.addView(
            LayoutInflater
                .from(mActivity)
                .inflate(R.layout.layout_flash_sale_header, viewGroup, false)
        )
        tabLayout = viewGroup.findViewById(R.id.tabLayout)
        descText = viewGroup.findViewById(R.id.descText)
        viewPager = viewGroup.findViewById(R.id.viewPager)
        // Tab titles come from the adapter's getPageTitle once an adapter is attached to the
        // pager.
        tabLayout.setupWithViewPager(viewPager)
        requestTabs()
        EventReporter.reportListQg()
    }

    /**
     * Because the delayed coroutines run in GlobalScope and are not tied to the fragment
     * lifecycle, these guards are the only thing that ends the one-second loop after the fragment
     * or activity is gone.
     */
    fun refreshDescText() {
        if (this.context == null) return
        var activity = getThisActivity() ?: return
        if (activity.isDestroyed || activity.isFinishing) return
        if (isDetached) return
        // Indexing by currentItem keeps the text in step with the selected page; tabList must have
        // at least as many entries as the pager has pages.
        val currentTabItem = tabList.get(viewPager.currentItem)
        val builder = SpannableStringBuilder()
        when(currentTabItem.time_status) {
            TimeStatus.TimeStatusValues.READY -> {
                builder.append(
                    getString(R.string.text_dashes),
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            activity,
                            com.cy.cy_tools.R.color.white_100
                        )
                    ),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                descText.text = builder
                // Refresh the text again after one second
                GlobalScope.launch(Dispatchers.Main) {
                    delay(1000)
                    refreshDescText()
                }
            }
            TimeStatus.TimeStatusValues.ONGOING -> {
                builder.append(
                    getString(R.string.text_dashes),
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            activity,
                            com.cy.cy_tools.R.color.white_100
                        )
                    ),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                descText.text = builder
                // Each call schedules exactly one follow-up, so every separate call to
                // refreshDescText starts its own one-second chain.
                GlobalScope.launch(Dispatchers.Main) {
                    delay(1000)
                    refreshDescText()
                }
            }
            TimeStatus.TimeStatusValues.UPCOMING -> {
                // The remaining time is in seconds: for example, a start of 1000 with a clock of
                // 999500 ms gives 1000 - 999 = 1. A null start stamp gives a negative value and
                // goes straight to requestTabs.
                val remainTime = (currentTabItem.start_time_stamp ?: 0L) -
                        System.currentTimeMillis() / 1000
                // At zero or below no tick is scheduled, so the countdown loop ends here and the
                // new tab data takes over.
                if (remainTime > 0) {
                    val timeSpans = CountdownTextHelper.formatCountdown(remainTime)
                    val timeStartText = getString(R.string.ready_to_start)
                    CountdownTextHelper.appendTimeSpans(
                        builder,
                        timeStartText,
                        timeSpans
                    )
                    descText.text = builder
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(1000)
                        refreshDescText()
                    }
                } else {
                    // The time has passed, request the tabs again.
                    requestTabs()
                }
            }
            else -> {
                // A null or unrecognised status leaves the text unchanged and stops the loop.
                return
            }
        }
    }

    fun requestTabs() {
        // The response is handled in FlashSaleTimeMenuSubscriber, which receives this fragment.
        ApiManager.instance.sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.CommonPaths.timeMenu,
            FlashSaleTimeMenuSubscriber(this)
        )
    }

    /**
     * One tab of the time menu. time_status is expected to hold a TimeStatus value, and
     * start_time_stamp is in seconds, since it is compared with milliseconds divided by 1000.
     */
    class TimeMenuItem: PostModelItem() {
        var id: Long? = null
        @TimeStatus
        var time_status: Int? = null
        var time_title: String? = null
        var start_time_stamp: Long? = null
        var end_time_stamp: Long? = null
    }

    fun getTitle(): String {
        // A missing or empty "title" argument falls back to the flash_sale_title string.
        return arguments?.getString("title")?.takeIf {
            it.isNotEmpty()
        } ?: getString(R.string.flash_sale_title)
    }

    override fun refresh() {
        // Any failure, such as adapter not yet assigned or a page that is not a
        // FlashSalePageFragment, is caught and printed instead of crashing.
        try {
            var fragment = adapter.getItem(viewPager.currentItem)
            (fragment as FlashSalePageFragment).scrollToTopAndRefresh()
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Pages are built with the fragment's childFragmentManager, so they are scoped to this
     * fragment rather than the activity.
     */
    class FlashSaleAdapter(private val fragment: CYBaseFragment, private val menuList: List<TimeMenuItem>) :
        FragmentPagerAdapter(fragment.childFragmentManager) {

        /**
         * The cache has one slot per menu item, fixed at construction; a new menu list needs a new
         * adapter.
         */
        private val fragments = Array<Fragment?>(menuList.size, { null })

        override fun getCount(): Int {
            return menuList.size
        }

        override fun getItem(position: Int): Fragment {
            // A page is created on first request with its menu item set, then reused from the
            // cache for the same position.
            val fragment = if (fragments[position] == null) {
                FlashSalePageFragment()
                    .apply {
                        mTimeMenuItem = menuList[position]
                    }.also {
                        fragments[position] = it
                    }
            } else {
                fragments[position] as FlashSalePageFragment
            }
            return fragment
        }

        override fun getPageTitle(position: Int): CharSequence {
            val menuItem = menuList[position]
            // Any status other than READY or ONGOING, including null, is labelled as upcoming.
            val itemDesc = when(menuItem.time_status) {
                TimeStatus.TimeStatusValues.READY -> DApplication.instance.getString(R.string.text_ready)
                TimeStatus.TimeStatusValues.ONGOING -> DApplication.instance.getString(R.string.text_on_going)
                else -> DApplication.instance.getString(R.string.text_upcoming)
            }
            val builder = SpannableStringBuilder()
            builder.append("${menuItem.time_title ?: ""}\n${itemDesc}")
            // Only the title line is enlarged to 16dp. For "10:00" the span covers characters 0 to
            // 4, and the newline and status label keep the default size. A null title gives an
            // empty span.
            builder.setSpan(
                AbsoluteSizeSpan(16, true), 0, menuItem.time_title?.length ?: 0,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            return builder
        }

    }

    /**
     * It marks time_status as holding one of the three companion values; the annotation itself
     * does not check the value.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class TimeStatus {
        companion object TimeStatusValues {
            val READY = 0
            val ONGOING = 1
            val UPCOMING = 2
        }
    }

    companion object Factory {
        /**
         * A null id is stored as 0L. The default title makes getTitle use flash_sale_title.
         */
        fun newInstance(id: Long? = null, title: String = ""): FlashSaleFragment {
            val args = Bundle()
            args.putLong("id", id ?: 0L)
            args.putString("title", title)
            val fragment = FlashSaleFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
