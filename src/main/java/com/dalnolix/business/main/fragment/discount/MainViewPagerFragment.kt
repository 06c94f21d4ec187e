/*
 * Hosts the main screen's category pager. bindView finds the views, sizes the status-bar spacer,
 * wires the click and scroll listeners, and registers a receiver that copies unread counts onto
 * the message badge. bindHomeView asks CategoryManager for the category tree, and its callback
 * stores the children in categoryList. setupPages then builds a new MainPageFragmentStateAdapter
 * over that list, which the tab layout also receives and which page-select reporting indexes.
 * refresh, reached through MainActivity.RefreshListener, forwards to whichever page is showing,
 * and the receiver registered in bindView is unregistered in onDestroy.
 */
package com.dalnolix.business.main.fragment.discount

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.LifecycleEventObserver
import androidx.viewpager.widget.ViewPager
import com.cy.cy_tools.ui.fragment.CYBaseFragment
import com.dalnolix.BuildConfig
import com.dalnolix.business.main.MainActivity
import com.dalnolix.business.main.component.MainTabLayout
import com.dalnolix.business.main.fragment.discount.model.CateGoryItem
import com.dalnolix.business.main.fragment.discount.page.BaseDiscountListFragment
import com.dalnolix.business.main.fragment.flow.HomeFlowPageFragment
import app.client.business.stats.EventReporter
import com.dalnolix.business.user.message.MessageCenterActivity
import com.blankj.utilcode.util.BarUtils
import com.google.android.material.appbar.AppBarLayout
import com.dalnolix.R
import q.rorbin.badgeview.QBadgeView
import app.main.listener.ActivityClickListener
import app.main.listener.AppBarOffsetListener
import app.main.listener.CategoryManager
import app.main.listener.DescViewLayoutRunnable
import app.main.listener.MessageClickListener
import app.main.listener.OffsetPopupClickListener
import app.main.listener.SearchClickListener
import app.main.listener.TabSelectionListener
import com.cy.cy_tools.ui.activity.CYBaseActivity

class MainViewPagerFragment : CYBaseFragment() , MainActivity.RefreshListener {

    lateinit var titleView: TextView
    lateinit var tabLayout: MainTabLayout
    lateinit var viewPager: ViewPager
    lateinit var moreButton: View
    lateinit var pageAdapter: MainPageFragmentStateAdapter
    lateinit var appBarLayout: AppBarLayout
    lateinit var insetView: View
    lateinit var messageButton : QBadgeView
    lateinit var descView: ImageView
    lateinit var searchView: View
    lateinit var searchButton: View

    /**
     * Reads the count from the "message_count" extra, which falls back to 0 when the extra is
     * absent, so a broadcast without it clears the badge number.
     */
    private val messageBoardReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            val count = intent.getIntExtra("message_count", 0)
            messageButton.setBadgeNumber(count)
        }
    }

    override fun bindView(view: View) {
        // Returning here leaves every lateinit view unassigned, so any later use of them, such as
        // descView in onResume, would throw.
        val activity = getThisActivity()?:return
        insetView = view.findViewById(R.id.fragment_main_flow_inset)
        appBarLayout = view.findViewById(R.id.fragment_main_flow_app_bar)
        titleView = view.findViewById(R.id.fragment_main_flow_title)
        messageButton = MessageCenterActivity.createBadge(view.findViewById(R.id.fragment_main_flow_msg),activity,6f)
        searchView = view.findViewById(R.id.fragment_main_flow_search)
        searchButton = view.findViewById(R.id.fragment_main_flow_search_button)
        descView = view.findViewById(R.id.fragment_main_flow_desc)
        tabLayout = view.findViewById(R.id.fragment_main_flow_tab)
        moreButton = view.findViewById(R.id.fragment_main_flow_tab_more)
        viewPager = view.findViewById(R.id.fragment_main_flow_viewpager)

        // The spacer is given exactly the status bar's height, which pushes the content below the
        // status bar.
        insetView.layoutParams.height = BarUtils.getStatusBarHeight()

        bindHomeView()

        // This registration is paired with the unregisterReceiver call in onDestroy; it only
        // happens when bindView got past the activity check above.
        activity.registerReceiver(messageBoardReceiver, IntentFilter("message_unread_changed"))

        messageButton.setOnClickListener(MessageClickListener(this, activity))
        // Only the "release" build type appends the fixed suffix to the app name, while every
        // other build type keeps the title text from the layout.
        when(BuildConfig.BUILD_TYPE){
            "release"->{
               titleView.text = getString(R.string.app_name) + " 领券打折拿返利"
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.main_view_pager_frgment

    override fun getLifecycleEventObserver(): LifecycleEventObserver = LifecycleEventObserver { _, _ -> }

    override fun onDestroy() {
        super.onDestroy()
        getThisActivity()?.unregisterReceiver(messageBoardReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Posting queues the runnable on the UI thread instead of running it inline, so it runs on
        // each resume after work already queued for descView.
        descView.post(DescViewLayoutRunnable(this))
    }

    fun bindHomeView(){
        appBarLayout.addOnOffsetChangedListener(AppBarOffsetListener(this))

        tabLayout.addOnTabSelectedListener(TabSelectionListener())
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Indexes the fragment's current categoryList by page position. A null id is
                // reported as 0L and a null name as an empty string, while pid is passed through
                // as is.
                val categoryItem = categoryList[position]
                EventReporter.instance.reportListClick(categoryItem.id?:0L, categoryItem.pid, categoryItem.name?:"")
            }
        })

        val activity = getThisActivity()?:return
        descView.setOnClickListener(ActivityClickListener(activity))
        searchView.setOnClickListener(SearchClickListener(activity))

        // CategoryManager's callback: the tree's son replace categoryList (the "more" popup lists
        // them) and the pages are rebuilt. When son is null the current list is kept but the pages are
        // still rebuilt.
        fun onCategory(parentItem: CateGoryItem) {
            parentItem.son?.let {
                categoryList = it
                moreButton.setOnClickListener(OffsetPopupClickListener(it, CategoryPopupHost(this, activity)))
            }//更多的分类数据
            setupPages()
        }

        // Passes onCategory by reference, so the category tree reaches setupPages only through
        // this callback.
        CategoryManager.requestCategory(::onCategory)
    }

    /**
     * Starts empty, so the pager has zero pages until the category callback replaces this list.
     */
    var categoryList: List<CateGoryItem> = ArrayList()

    fun setupPages(){
        // When the fragment has no activity or is detached, nothing is rebuilt, even though
        // onCategory may already have replaced categoryList.
        if (activity == null) {
            return
        }

        if (isDetached) {
            return
        }

        // A fresh adapter is built on each call, so its empty cache never reuses page fragments
        // created by an earlier adapter.
        pageAdapter = MainPageFragmentStateAdapter(this, categoryList)
        tabLayout.categoryList = categoryList
        tabLayout.setupWithViewPager(viewPager)
        viewPager.adapter = pageAdapter
    }

    override fun refresh() {
        // The catch covers the case where pageAdapter was never assigned because setupPages has
        // not run yet, which throws when accessed.
        try {
            // getItem returns the cached page for the current index, or creates one if that slot
            // is still empty.
            pageAdapter.getItem(viewPager.currentItem).let {
                when(it){
                    is BaseDiscountListFragment -> {
                        it.scrollToTopAndRefresh()
                    }
                    is HomeFlowPageFragment -> {
                        it.triggerRefresh()
                    }
                }
            }
        }catch (e: Throwable){
            e.printStackTrace()
        }
    }

    class MainPageFragmentStateAdapter(fragment: CYBaseFragment, val categoryList: List<CateGoryItem>)
        : FragmentPagerAdapter(fragment.childFragmentManager){

        /**
         * Holds one slot per category, sized once from the list given to the constructor, and
         * getItem fills the slots lazily.
         */
        private val fragments = arrayOfNulls<Fragment>(categoryList.size)

        override fun getCount(): Int {
            return categoryList.size
        }

        override fun getItem(i: Int): Fragment {
            // For example, with categories [id -1, id 12], index 0 caches a HomeFlowPageFragment,
            // and index 1 caches a discount list built with cateId 12.
            if(fragments[i] == null){
                val cateGoryItem = categoryList[i]
                Log.v("MainPageFragment","getItem = $i, cateGoryItem = $cateGoryItem")
                // a category id of -1 marks the home flow page
                if(cateGoryItem.id != -1L){
                    val fragment = BaseDiscountListFragment.newInstance(BaseDiscountListFragment.DiscountListParam().also {
                        // Copies son into a new mutable list, and narrows the Long id to Int with
                        // toInt.
                        it.son = cateGoryItem.son?.toMutableList()
                        it.cateId = cateGoryItem.id?.toInt()
                        it.is_tag = cateGoryItem.is_tag
                    })
                    fragments[i] = fragment
                }else{
                    fragments[i] = HomeFlowPageFragment()
                }
            }
            // The slot was filled just above whenever it was empty, so it holds a fragment by this
            // point.
            return fragments[i]!!
        }
    }
}

/**
 * What bindHomeView hands to the "more" button's listener: the fragment whose pager and app bar
 * the category dialog drives, and the activity that shows the dialog.
 */
class CategoryPopupHost(val fragment: MainViewPagerFragment, val activity: CYBaseActivity)
