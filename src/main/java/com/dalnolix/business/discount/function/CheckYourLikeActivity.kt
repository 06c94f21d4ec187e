/*
 * Shows a recommended-products list. The activity styles its top bar, adds CheckYourLikeFragment
 * to the layout's empty container and reports a "recommend_your_like" event. The fragment gives
 * its recycler view a vertical adapter whose rows are ProductLineViewHolder items. It hands that
 * adapter and the refresh view to CheckYourLikeLoader, and wires the return button to
 * ScrollToTopListener.
 */
package com.dalnolix.business.discount.function

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cy.cy_tools.R
import com.cy.cy_tools.ui.activity.BaseTopBarActivity
import com.cy.cy_tools.ui.fragment.RefreshListFragment
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.business.main.fragment.discount.page.adapter.BaseDiscountListAdapter
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.discount.page.viewholder.ProductLineViewHolder
import app.discount.function.listener.CheckYourLikeBackListener
import app.discount.function.listener.CheckYourLikeLoader
import app.discount.function.listener.ScrollToTopListener
import app.client.business.stats.EventReporter
import common.util.FragmentHelper
import com.blankj.utilcode.util.ScreenUtils

class CheckYourLikeActivity : BaseTopBarActivity() {

    override fun setLayoutResourceId(): Int = R.layout.component_empty

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back arrow is handled by CheckYourLikeBackListener, which is given this activity.
        mToolbarComponent.mLeftButton.setOnClickListener(CheckYourLikeBackListener(this))
        mToolbarComponent.mLeftButton.setImageResource(R.drawable.ic_baseline_arrow_grey_24)
        mToolbarComponent.mBar.setPadding(0, 0, 0, 0)
        ToolbarComponent.setStatusBarDarkText(thisActivity)
        mToolbarComponent.setTitle(getString(R.string.check_your_like))

        // R.id.component_empty_view must exist in the layout returned by setLayoutResourceId, or
        // the fragment has no container.
        FragmentHelper.addFragment(supportFragmentManager, CheckYourLikeFragment(), R.id.component_empty_view)
        EventReporter.instance.reportTypeEvent("recommend_your_like")
    }

    class CheckYourLikeFragment : RefreshListFragment() {
        override fun getLifecycleEventObserver(): LifecycleEventObserver = CheckYourLikeLifecycleObserver

        class CheckYourLikeRecyclerAdapter : BaseDiscountListAdapter(R.layout.recycler_check_your_like_item) {
            /**
             * Always builds a ProductLineViewHolder so that the cast in convert holds; any other
             * holder type would make that cast fail.
             */
            override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
                return ProductLineViewHolder(parent.getItemView(R.layout.recycler_check_your_like_item))
            }

            override fun convert(holder: BaseViewHolder, item: ProductDiscountItem) {
                (holder as ProductLineViewHolder).bind(item)
            }
        }

        override fun bindView(view: View) {
            super.bindView(view)
            val listAdapter = CheckYourLikeRecyclerAdapter()

            mDataRecyclerView.layoutManager = LinearLayoutManager(thisActivity)
            mDataRecyclerView.adapter = listAdapter

            // When thisActivity is null, no loader is bound.
            thisActivity?.let {
                CheckYourLikeLoader(this, listAdapter, it, mRefresh, listAdapter).bind()
            }

            mReturnButton.setOnClickListener(ScrollToTopListener(this@CheckYourLikeFragment))
            // show the return button once the list has scrolled past one screen height
            this@CheckYourLikeFragment.mDataRecyclerView.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                // A running sum of dy since the listener was added. It starts at zero, so it
                // treats the list's first position as the top, and nothing resets it.
                var scrollOffset = 0
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    scrollOffset += dy

                    // With a 1920px screen, scrolls of 1000 and 1000 give 2000, which shows the
                    // button. A later scroll of -500 gives 1500, which hides it again.
                    if (scrollOffset > ScreenUtils.getScreenHeight()) {
                        mReturnButton.visibility = View.VISIBLE
                    } else {
                        mReturnButton.visibility = View.GONE
                    }
                }
            })
        }
    }
}
