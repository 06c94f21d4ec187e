/*
 * Page fragment whose layout pairs a toolbar with a content container. After the parent inflates
 * fragment_base_top_bar, onCreateView looks up both and wraps the toolbar in a ToolbarComponent.
 */
package com.cy.cy_tools.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.lifecycle.LifecycleEventObserver

import com.cy.cy_tools.R
import com.cy.cy_tools.widget.ToolbarComponent

open class BaseTopBarFragment : OldViewPagerPageFragment() {

    /**
     * 内容区域
     */
    lateinit var mContentView: ViewGroup

    /**
     * ToolBar 控制器
     */
    lateinit var mToolbarComponent: ToolbarComponent

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // fragmentView is assigned by the super call above, so these lookups must stay after it.
        mContentView = fragmentView.findViewById(R.id.fragment_base_top_bar_content)
        mToolbarComponent = ToolbarComponent(fragmentView.findViewById(R.id.component_toolbar))
        return view
    }

    @LayoutRes
    override fun getLayoutId() = R.layout.fragment_base_top_bar
    /**
     * CYBaseFragment registers this observer in onCreate; this one ignores every event.
     */
    override fun getLifecycleEventObserver(): LifecycleEventObserver = LifecycleEventObserver { _, _ -> }

}
