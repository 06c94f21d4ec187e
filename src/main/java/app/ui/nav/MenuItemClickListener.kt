/*
 * Handles a tap on one bottom bar item. It tells BottomBarLayout's onClickListener whether the tap
 * repeated the current item within 600 ms, then recolors the bar and records the tag and time.
 */
package app.ui.nav

import android.view.View
import com.dalnolix.business.main.component.BottomBarLayout

public class MenuItemClickListener : View.OnClickListener {
    private val tag: String
    private val menuItem: BottomBarLayout.MainMenuItem
    private val layout: BottomBarLayout
    private val extra: String

    constructor(tag: String, menuItem: BottomBarLayout.MainMenuItem, layout: BottomBarLayout, extra: String) {
        this.tag = tag
        this.menuItem = menuItem
        this.layout = layout
        this.extra = extra
    }

    public override fun onClick(v: View?) {
        val now: Long = System.currentTimeMillis()
        // a second click on the current item within 600 ms counts as a double click
        if (layout.currentPath == tag && now - layout.lastClickTime < 600L) {
            // Taps on the same tag at 1000 ms and then 1400 ms pass true. A tap after switching
            // from another item always passes false, because currentPath differed.
            layout.onClickListener.invoke(menuItem, true)
        } else {
            layout.onClickListener.invoke(menuItem, false)
        }
        // The state is updated after the callback, so the callback still sees the previous
        // currentPath and lastClickTime.
        layout.refreshColors(tag)
        layout.lastClickTime = now
        layout.currentPath = tag
    }
}
