/*
 * Click handler that passes a tap on its view to the activity's onBackPressed.
 */
package newguest.discount.ui

import android.view.View
import com.dalnolix.business.new_guest.NewGuestBusinessActivity

internal class BackClickListener(
    private val activity: NewGuestBusinessActivity
): View.OnClickListener {
    override fun onClick(v: View) {
        activity.onBackPressed()
    }
}
