/*
 * A single shared lifecycle observer whose onStateChanged ignores every event.
 */
package com.dalnolix.business.discount.function

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

object CheckYourLikeLifecycleObserver : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    }
}
