package com.dalnolix.business.main.fragment

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.R
import org.robolectric.Robolectric

/** A screen of the app's base class that shows one fragment, as MainActivity shows a tab. */
class FragmentHostActivity : CYBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.component_empty_view })
        supportFragmentManager.beginTransaction().add(R.id.component_empty_view, next!!).commitNow()
    }

    companion object {
        private var next: Fragment? = null

        /** Starts a host showing [fragment] (created, started, resumed and visible). */
        fun <F : Fragment> show(fragment: F): F {
            next = fragment
            Robolectric.buildActivity(FragmentHostActivity::class.java).setup()
            return fragment
        }
    }
}
