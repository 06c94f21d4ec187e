/*
 * Close button of the bind banner that hides the banner and sets UserBindHelper.bound to true.
 */
package app.main.callback

import android.view.View
import com.dalnolix.business.main.UserBindHelper

class BindBannerCloseListener(private val view: View) : View.OnClickListener {

    override fun onClick(v: View?) {
        view.visibility = View.GONE
        UserBindHelper.bound = true
    }
}
