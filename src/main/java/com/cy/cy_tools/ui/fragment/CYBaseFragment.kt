/*
 * Fragment base tying each page to its CYBaseActivity host. onAttach stores the host, onCreate
 * registers the subclass's lifecycle observer and onDestroy removes it. The default onCreateView
 * inflates getLayoutId() and passes the view straight to bindView.
 */
package com.cy.cy_tools.ui.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleEventObserver

import com.cy.cy_tools.ui.activity.CYBaseActivity

abstract class CYBaseFragment : Fragment() {
    var thisActivity: CYBaseActivity? = null

    /** The observer registered in onCreate, removed again in onDestroy. */
    private var lifecycleObserver: LifecycleEventObserver? = null

    @JvmName("thisActivityOf")
    fun getThisActivity(): CYBaseActivity? = thisActivity
    @LayoutRes
    abstract fun getLayoutId(): Int
    abstract fun getLifecycleEventObserver(): LifecycleEventObserver
    abstract fun bindView(view: View)
    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.v("CYBaseFragment", "onAttach, thisClass = $this")
        // Hard cast: attaching to a host that isn't a CYBaseActivity throws ClassCastException.
        thisActivity = context as CYBaseActivity
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance is kept so that exactly this observer can be removed in onDestroy.
        lifecycle.addObserver(getLifecycleEventObserver().also { lifecycleObserver = it })
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Subclasses that override onCreateView without calling super, as OldViewPagerPageFragment
        // does, skip this immediate bindView call.
        return inflater.inflate(this.getLayoutId(), container, false).also { this.bindView(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleObserver?.let { lifecycle.removeObserver(it) }
    }

    override fun onDetach() {
        super.onDetach()
        Log.v("CYBaseFragment", "onDetach, thisClass = $this")
    }
}
