/*
 * Hosts the browsing-history screen: it sets up the top bar with a back button and an edit label,
 * creates the multi-select view model, hands it to the list fragment and then reports a page
 * event. The toolbar observer and the fragment share that one activity-scoped view model instance,
 * so a mode change from either side reaches the other.
 */
package com.dalnolix.business.user.history

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import common.util.FragmentHelper
import app.client.business.stats.EventReporter
import app.user.history.listener.HistoryBackClickListener
import app.user.history.listener.HistoryEditClickListener
import app.user.history.listener.HistoryEditTextObserver
import com.cy.cy_tools.R
import com.cy.cy_tools.ui.activity.BaseTopBarActivity
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.business.user.collect.BaseCollectAndHistoryFragment

class HistoryActivity : BaseTopBarActivity() {

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var multiSelectStatusViewModel: MultiSelectStatusViewModel

    override fun setLayoutResourceId(): Int = R.layout.component_empty

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mToolbarComponent.mLeftButton.setOnClickListener(HistoryBackClickListener(this))
        mToolbarComponent.mLeftButton.setImageResource(R.drawable.ic_baseline_arrow_grey_24)
        mToolbarComponent.mBar.setPadding(0, 0, 0, 0)
        ToolbarComponent.setStatusBarDarkText(thisActivity)
        mToolbarComponent.setTitle(getString(R.string.title_history))
        // 编辑栏
        mToolbarComponent.mRightText.visibility = View.VISIBLE
        // Initial label only; later mode values reach HistoryEditTextObserver.
        mToolbarComponent.mRightText.text = "编辑"
        // 编辑按钮点击监听
        mToolbarComponent.mRightText.setOnClickListener(HistoryEditClickListener(this))

        // 操作模式修改监听
        multiSelectStatusViewModel =
            ViewModelProvider(thisActivity).get(MultiSelectStatusViewModel::class.java)
        multiSelectStatusViewModel.multiSelectLiveData.observe(
            thisActivity,
            HistoryEditTextObserver(this)
        )

        val fragment: BaseCollectAndHistoryFragment = HistoryListFragment()
        // Must be set before the fragment is added, so both observe the same state.
        fragment.multiSelectStatusViewModel = multiSelectStatusViewModel
        // The container id comes from the layout returned by setLayoutResourceId.
        FragmentHelper.addFragment(supportFragmentManager, fragment, R.id.component_empty_view)

        EventReporter.instance.reportTypeEvent("history_list")
    }
}
