/*
 * Builds a screen from a shared layout with a toolbar above a content area. onCreate sets that
 * layout, inflates the subclass's layout from setLayoutResourceId into the content area, and then
 * wraps the toolbar view in a ToolbarComponent. Both lateinit fields throw if they are read before
 * onCreate has run.
 */
package com.cy.cy_tools.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cy.cy_tools.R
import com.cy.cy_tools.widget.ToolbarComponent

/**
 * 顶部有toolbar的页面， 顶部是toolbar， 内容区域可以自定义布局
 */
abstract class BaseTopBarActivity : CYBaseActivity() {

    lateinit var mLayoutView: View

    lateinit var mToolbarComponent: ToolbarComponent

    @JvmName("mToolbarComponentOf")
    fun getMToolbarComponent(): ToolbarComponent = mToolbarComponent

    abstract fun setLayoutResourceId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_top_bar)
        val contentAreaLayout = findViewById<ViewGroup>(R.id.activity_base_top_bar_content_area)
        // thisActivity is set by super.onCreate, so that call must come first; with attachToRoot
        // false the view gets the content area's layout params, and addView below attaches it
        // exactly once.
        mLayoutView = LayoutInflater.from(thisActivity).inflate(setLayoutResourceId(), contentAreaLayout, false)
        contentAreaLayout.addView(mLayoutView)
        val topToolbar = findViewById<View>(R.id.component_toolbar)
        mToolbarComponent = ToolbarComponent(topToolbar)
    }
}
