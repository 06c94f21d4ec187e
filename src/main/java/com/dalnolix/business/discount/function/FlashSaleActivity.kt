/*
 * Hosts a FlashSaleFragment for one flash sale. start() puts the id into the launch intent, and
 * onCreate reads it back through flashSaleId. onCreate also sets a dark-text status bar and adds
 * the fragment to the empty container.
 */
package com.dalnolix.business.discount.function

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.cy.cy_tools.R
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.business.main.fragment.flashsale.FlashSaleFragment
import common.util.FragmentHelper

class FlashSaleActivity : CYBaseActivity() {

    val flashSaleId: Long
        get() {
            // Reads the default 0 when the "id" extra is absent or holds null.
            return intent.getLongExtra("id", 0)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let {
            ToolbarComponent.setStatusBarDarkText(it)
            // Lets the window draw the system bar backgrounds itself.
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        this.setContentView(R.layout.component_empty)
        FragmentHelper.addFragment(supportFragmentManager, FlashSaleFragment.newInstance(flashSaleId), R.id.component_empty_view)
    }

    companion object {
        fun start(activity: Activity, id: Long? = null) {
            val intent = Intent(activity, FlashSaleActivity::class.java)
            // A null id is stored as a null extra, which flashSaleId then reads as 0.
            intent.putExtra("id", id)
            activity.startActivity(intent)
        }
    }
}
