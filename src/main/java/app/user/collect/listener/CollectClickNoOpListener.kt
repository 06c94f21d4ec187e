/*
 * One shared click listener whose callback does nothing, so clicks on its view have no effect.
 */
package app.user.collect.listener

import android.view.View

/**
 * 收藏空方法
 */
object CollectClickNoOpListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
