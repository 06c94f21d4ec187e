package newguest.discount.ui

import android.view.View
import android.view.ViewGroup

internal class PerformClickListener(
    private val group: ViewGroup
) : View.OnClickListener {
    /**
     * Forwards a click on this view to the group's click handling.
     */
    override fun onClick(v: View) {
        group.performClick()
    }
}
