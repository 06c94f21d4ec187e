/*
 * Shows an order center screen where a TabLayout drives a ViewPager of four order-list pages: all
 * orders, then pending, arrived and invalid ones. Launcher.start puts the starting tab index in
 * the intent, and onCreate reads it back through getPosition once the adapter is attached. The
 * toolbar back button and the feedback and service buttons pass their clicks to listener objects.
 * showRedEnvelopeDialog reads the red-envelope link from the visible page's loaded status, which
 * works because the adapter returns cached fragment instances.
 */
package com.dalnolix.business.user.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.cy.cy_tools.ui.activity.BaseTopBarActivity
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.R
import com.google.android.material.tabs.TabLayout

import app.order.ui.OrderCenterBackClickListener
import app.order.ui.OrderCenterHelpClickListener
import app.order.ui.OrderCenterServiceClickListener
import app.order.ui.RedEnvelopeDialog

class OrderCenterActivity: BaseTopBarActivity() {

    lateinit var mViewPager: ViewPager
    lateinit var mTabLayout: TabLayout

    lateinit var mButtonFeedBack: TextView
    lateinit var mButtonService: TextView

    lateinit var orderListFragmentAdapter: OrderListFragmentAdapter

    /**
     * A missing extra, or a null position passed to start, gives tab 0; any other value goes to
     * setCurrentItem unchecked.
     */
    fun getPosition(): Int {
        return intent.getIntExtra(positionKey, 0)
    }

    fun showRedEnvelopeDialog() {
        // The cast holds because every page the adapter creates is an OrderListFragment;
        // orderBuyStatusItem is read inside the lambda, so it has whatever value the page holds
        // when that lambda runs, and a null link becomes an empty string.
        val fragment = orderListFragmentAdapter.getItem(mViewPager.currentItem) as OrderListFragment
        addDialogQueue {
            RedEnvelopeDialog(this, fragment.orderBuyStatusItem.red_envelopes_url ?: "").also { it.show() }
        }
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_order_center
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ToolbarComponent.setStatusBarDarkText(getThisActivity())

        getMToolbarComponent().mLeftButton.setImageResource(R.drawable.ic_baseline_arrow_grey_24)
        getMToolbarComponent().mLeftButton.setOnClickListener(OrderCenterBackClickListener(this))
        getMToolbarComponent().setTitle("订单中心")

        mTabLayout = findViewById(R.id.activity_order_center_tab)
        mViewPager = findViewById(R.id.activity_order_center_view_pager)
        mButtonFeedBack = findViewById(R.id.activity_order_center_button_feedback)
        mButtonService = findViewById(R.id.activity_order_center_button_service)

        // This link is made before the adapter is set; the TabLayout then builds its tabs from
        // getPageTitle once the adapter is attached.
        mTabLayout.setupWithViewPager(mViewPager)

        orderListFragmentAdapter = OrderListFragmentAdapter(this)
        mViewPager.adapter = orderListFragmentAdapter
        // Passing false jumps straight to the requested tab without a scroll animation.
        mViewPager.setCurrentItem(getPosition(), false)

        mButtonFeedBack.setOnClickListener(OrderCenterHelpClickListener(this))
        mButtonService.setOnClickListener(OrderCenterServiceClickListener(this))
    }

    /**
     * Each fragment is cached in the array, so getItem returns the same instance for a position
     * every time, and instantiateItem puts a page that the fragment manager restored in its place.
     * showRedEnvelopeDialog relies on that to read the page's loaded orderBuyStatusItem.
     */
    class OrderListFragmentAdapter(activity: OrderCenterActivity): FragmentPagerAdapter(activity.supportFragmentManager) {

        /**
         * Holds one slot per tab; getCount returns its size, so the pager has exactly four pages
         * and positions run from 0 to 3.
         */
        private val fragments = arrayOfNulls<Fragment>(4)

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            if (fragments[position] == null) {
                // Position 0 is built without a status code, while 1 to 3 pass the pending,
                // arrived and invalid codes, in the same order as the titles in getPageTitle.
                when (position) {
                    0 -> {
                        fragments[position] = OrderListFragment()
                    }

                    1 -> {
                        fragments[position] = OrderListFragment.newInstance(OrderListFragment.OrderStatus.pendingCode())
                    }

                    2 -> {
                        fragments[position] = OrderListFragment.newInstance(OrderListFragment.OrderStatus.arrivedCode())
                    }

                    3 -> {
                        fragments[position] = OrderListFragment.newInstance(OrderListFragment.OrderStatus.invalidCode())
                    }
                }
            }
            // Each position that getCount allows has a branch above that fills its slot, so for
            // those positions the slot is set before this line.
            return fragments[position] ?: throw RuntimeException("surprise your fucking exclamation")
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { fragments[position] = it as Fragment }

        /**
         * Titles follow the getItem order: all, about to arrive, arrived, invalid orders; any
         * other position gets an empty title.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> {
                    "全部"
                }

                1 -> {
                    "即将到账"
                }

                2 -> {
                    "已到账"
                }

                3 -> {
                    "无效订单"
                }

                else -> {
                    ""
                }
            }
        }
    }

    /**
     * positionKey is the one key shared by start and getPosition, so both must keep using it.
     */
    companion object Launcher {

        val positionKey = "position"

        /**
         * A null position is still put in the intent; getIntExtra then finds no int value and
         * returns its default of 0.
         */
        fun start(activity: Activity, position: Int?) {
            Intent(activity, OrderCenterActivity::class.java).also {
                it.putExtra(positionKey, position)
                activity.startActivity(it)
            }
        }
    }
}
