/*
 * Click listener for the floating ad that runs the ad item's jump from the main activity's
 * thisActivity.
 */
package app.main.callback

import android.view.View
import com.dalnolix.business.main.MainActivity
import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel

class FloatAdClickListener(private val activity: MainActivity, private val item: HomeIndexModel.AdvertisementItem) : View.OnClickListener {

    override fun onClick(v: View?) {
        item.handleJump(activity.thisActivity)
    }
}
