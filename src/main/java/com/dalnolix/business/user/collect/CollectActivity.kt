/*
 * Sets up the favorites screen: a top bar with a back button, a title and an "编辑" text button,
 * plus one list fragment placed in the empty container. The activity-scoped
 * MultiSelectStatusViewModel is created, observed by the edit-text observer and given to the
 * fragment before the fragment is added, so the fragment's bindView finds it set. A "collect_list"
 * event is reported on each creation.
 */
package com.dalnolix.business.user.collect

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.cy.cy_tools.R
import com.cy.cy_tools.ui.activity.BaseTopBarActivity
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.business.user.history.MultiSelectStatusViewModel
import com.blankj.utilcode.util.FragmentUtils
import app.client.business.stats.EventReporter
import app.user.collect.listener.CollectBackClickListener
import app.user.collect.listener.CollectEditClickListener
import app.user.collect.listener.CollectEditTextObserver

class CollectActivity : BaseTopBarActivity() {

    override fun setLayoutResourceId(): Int {
        return R.layout.component_empty
    }

    lateinit var multiSelectStatusViewModel: MultiSelectStatusViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mToolbarComponent.mLeftButton.setOnClickListener(CollectBackClickListener(this))
        mToolbarComponent.mLeftButton.setImageResource(R.drawable.ic_baseline_arrow_grey_24)

        mToolbarComponent.mBar.setPadding(0, 0, 0, 0)
        ToolbarComponent.setStatusBarDarkText(thisActivity)
        mToolbarComponent.setTitle(getString(com.dalnolix.R.string.title_collect))
        mToolbarComponent.mRightText.visibility = View.VISIBLE
        mToolbarComponent.mRightText.text = "编辑"
        mToolbarComponent.mRightText.setOnClickListener(CollectEditClickListener(this))

        // Scoped to this activity, so the fragment and the edit button share the same multi-select
        // state.
        multiSelectStatusViewModel = ViewModelProvider(thisActivity)[MultiSelectStatusViewModel::class.java]

        multiSelectStatusViewModel.multiSelectLiveData.observe(thisActivity, CollectEditTextObserver(this))
        val historyBrowsingFragment = CollectListFragment()
        historyBrowsingFragment.multiSelectStatusViewModel = multiSelectStatusViewModel
        // Added on every onCreate, including recreation with savedInstanceState.
        FragmentUtils.add(supportFragmentManager, historyBrowsingFragment, R.id.component_empty_view)
        EventReporter.reportTypeEvent("collect_list")
    }
}
