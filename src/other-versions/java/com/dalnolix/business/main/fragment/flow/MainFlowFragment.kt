/*
 * Hosts a tabbed pager of category pages under an app bar. bindView looks up the views, pads the
 * app bar's parent by the status bar height and hands off to bindListeners. bindListeners attaches
 * the app bar, tab, description and search listeners and subscribes to CategoryEventBus for the
 * view's lifecycle. Each event carries a root category; its son list, when present, replaces
 * categoryList, and setupPager then rebuilds the adapter and tab bar from it. Until the first
 * event arrives, the pager has no adapter.
 */
package com.dalnolix.business.main.fragment.flow

import com.blankj.utilcode.util.BarUtils
import app.business.main.fragment.flow.helper.AppBarOffsetListener
import app.business.main.fragment.flow.helper.CategoryEventBus
import app.business.main.fragment.flow.helper.DescClickListener
import app.business.main.fragment.flow.helper.SearchClickListener
import app.business.main.fragment.flow.helper.TabSelectedListener
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.LifecycleEventObserver
import androidx.viewpager.widget.ViewPager
import com.cy.cy_tools.ui.fragment.CYBaseFragment
import com.dalnolix.R
import com.dalnolix.business.main.component.MainTabLayout
import com.dalnolix.business.main.fragment.flow.model.CateGoryItem
import com.dalnolix.business.main.fragment.flow.page.FlowInfoPageFragment
import com.google.android.material.appbar.AppBarLayout

class MainFlowFragment : CYBaseFragment() {

    lateinit var mAppBarLayout: AppBarLayout
    lateinit var mTitle: TextView
    lateinit var mSearch: View
    lateinit var searchButton: View
    lateinit var mDescView: View
    lateinit var mTabLayout: MainTabLayout
    lateinit var mViewPager: ViewPager

    /**
     * Starts empty and is only ever replaced as a whole, by the event observer, never edited in
     * place.
     */
    var categoryList: List<CateGoryItem> = ArrayList()


    override fun getLayoutId() = R.layout.fragment_main_flow

    class MainPageFragmentStateAdapter(
        fragment: CYBaseFragment,
        val categoryList: List<CateGoryItem>
    )
        : FragmentPagerAdapter(fragment.childFragmentManager)
    {
        /**
         * Page cache indexed by position. Its length is fixed from categoryList at construction,
         * so the list handed in must not change size while this adapter is in use.
         */
        var fragments = arrayOfNulls<Fragment?>(categoryList.size)

        override fun getCount(): Int {
            return categoryList.size
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment tagged with getItemId's value is
         * attached yet. The array then returns the same page on later calls for this position.
         */
        override fun getItem(position: Int): Fragment {
            if (fragments[position] != null) {
                return fragments[position]!!
            }

            val fragment = FlowInfoPageFragment().also {
                it.setCategoryItem(categoryList[position])
            }

            fragments[position] = fragment
            return fragment
        }

        // Pages are kept by category, so a new list does not reuse another category's page.
        override fun getItemId(position: Int): Long {
            // Example: a category with id 42 gets item id 42, while one with a null id at position
            // 3 falls back to 3.
            return categoryList[position].id ?: position.toLong()
        }
    }


    override fun bindView(view: View) {
        mAppBarLayout = view.findViewById(R.id.fragment_main_flow_app_bar)
        mTitle = view.findViewById(R.id.fragment_main_flow_title)
        mSearch = view.findViewById(R.id.fragment_main_flow_search)
        searchButton = view.findViewById(R.id.fragment_main_flow_search_button)
        mDescView = view.findViewById(R.id.fragment_main_flow_desc)
        mTabLayout = view.findViewById(R.id.fragment_main_flow_tab)
        mViewPager = view.findViewById(R.id.fragment_main_flow_viewpager)

        val parentOfParent = mAppBarLayout.parent as ViewGroup
        // Top padding equal to the status bar height keeps the app bar from sitting under the
        // status bar.
        parentOfParent.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)

        bindListeners()
    }


    /**
     * Builds a fresh adapter from the current categoryList on every call; a category shown before
     * keeps its page fragment, any other gets a fresh one.
     */
    private fun setupPager() {
        val pagerAdapter = MainPageFragmentStateAdapter(this, categoryList)
        mTabLayout.setCategoryList(categoryList)
        mTabLayout.setupWithViewPager(mViewPager)
        mViewPager.adapter = pagerAdapter
    }


    private fun bindListeners() {
        Log.v("MainFlowFragment", "bindView")

        mAppBarLayout.addOnOffsetChangedListener(AppBarOffsetListener(this))
        mTabLayout.addOnTabSelectedListener(TabSelectedListener())
        mDescView.setOnClickListener(DescClickListener(this))
        mSearch.setOnClickListener(SearchClickListener(this))

        // Registered with viewLifecycleOwner, so this must run from bindView, after the view
        // exists; each emission rebuilds the pager.
        CategoryEventBus.instance.observe(viewLifecycleOwner) {
            Log.v("MainFlowFragment", "bindTabAndViewGroup, categoryList = ${it.son?.size}")
            // A null son keeps the previous list, but the pager is still rebuilt from it.
            it.son?.let {
                categoryList = it
            }
            setupPager()
        }
    }

    override fun getLifecycleEventObserver(): LifecycleEventObserver {
        // Lifecycle changes need no handling here
        return LifecycleEventObserver { _, _ -> }
    }
}
