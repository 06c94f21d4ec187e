/*
 * Restyles custom tab views when the selection changes. The selected tab shows its icon and a 16sp
 * bold title, while an unselected tab hides the icon and goes back to a 14sp normal title.
 * Reselecting a tab does nothing.
 */
package app.main.listener

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import com.dalnolix.business.main.component.MainTabLayout
import com.google.android.material.tabs.TabLayout

class TabSelectionListener : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // Every tab must have a custom view; a tab without one makes the !! throw.
        tab.customView!!.let {
            val holder = MainTabLayout.TabItemViewHolder(it)
            // INVISIBLE rather than GONE keeps the icon's space, so the title does not shift
            // between states.
            holder.iconView.visibility = View.INVISIBLE
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        tab.customView!!.let {
            val holder = MainTabLayout.TabItemViewHolder(it)
            holder.iconView.visibility = View.VISIBLE
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        }
    }
}
