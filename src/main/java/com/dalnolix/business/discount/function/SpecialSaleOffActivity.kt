/*
 * Opens a screen that shows a SpecialSaleOffFragment inside the generic empty container layout.
 */
package com.dalnolix.business.discount.function

import android.os.Bundle
import android.view.WindowManager
import com.cy.cy_tools.R
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.business.main.fragment.SpecialSaleOffFragment
import common.util.FragmentHelper

class SpecialSaleOffActivity : CYBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window styling comes before setContentView: dark status-bar icons, plus the flag that
        // makes the window draw the system bar backgrounds itself.
        window?.let {
            ToolbarComponent.setStatusBarDarkText(it)
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        setContentView(R.layout.component_empty)
        FragmentHelper.addFragment(
            supportFragmentManager, SpecialSaleOffFragment(),
            R.id.component_empty_view
        )
    }

    companion object {

    }
}
