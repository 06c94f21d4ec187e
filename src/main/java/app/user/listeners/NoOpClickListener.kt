/*
 * Shared singleton listener whose clicks do nothing, for places that need a listener.
 */
package app.user.listeners

import android.view.View

/**
 * 占位点击监听
 */
object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
