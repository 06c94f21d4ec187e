package shared.app.business.newguest

import android.view.View
import com.dalnolix.R
import com.dalnolix.business.new_guest.NewGuestBusinessActivity

class BottomCloseClickListener(
    private val activity: NewGuestBusinessActivity
) : View.OnClickListener {
    /**
     * Closing the bottom entry hides the entry button and this close button with it.
     */
    override fun onClick(v: View) {
        activity.findViewById<View>(R.id.activity_new_guest_bottom_button).visibility = View.GONE
        v.visibility = View.GONE
    }
}
