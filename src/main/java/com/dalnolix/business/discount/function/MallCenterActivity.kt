/*
 * Shows MallCenterFragment on its own screen. onCreate gives the status bar dark text and lets the
 * window draw the system bar backgrounds, then adds the fragment.
 */
package com.dalnolix.business.discount.function

import android.os.Bundle
import android.view.WindowManager
import com.cy.cy_tools.R
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.business.main.fragment.MallCenterFragment
import common.util.FragmentHelper

class MallCenterActivity : CYBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let {
            ToolbarComponent.setStatusBarDarkText(it)
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        // The content view is set before addFragment, so that R.id.component_empty_view exists to
        // hold the fragment.
        this.setContentView(R.layout.component_empty)
        FragmentHelper.addFragment(supportFragmentManager, MallCenterFragment(), R.id.component_empty_view)
    }
}
