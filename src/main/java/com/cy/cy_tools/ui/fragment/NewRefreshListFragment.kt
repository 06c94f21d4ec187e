/*
 * Refresh-list page that rebinds its view on every resume and calls the onPauseView hook on every
 * pause, through its lifecycle observer.
 */
package com.cy.cy_tools.ui.fragment

import android.view.View

import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

abstract class NewRefreshListFragment : RefreshListFragment() {
    override fun getLifecycleEventObserver(): LifecycleEventObserver {
        return LifecycleEventObserver { _, event: Lifecycle.Event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Not gated by isBind, so bindView overrides must tolerate repeated calls.
                this.bindView(fragmentView)
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                this.onPauseView()
            }
        }
    }

    @CallSuper
    override fun bindView(view: View) {
        super.bindView(view)
    }

    open fun onPauseView() {

    }
}
