/*
 * Skip button of the splash screen that moves straight to the next screen through navigateNext.
 */
package app.splash.listener

import android.view.View
import com.dalnolix.business.splash.SplashActivity

class SplashSkipListener(val activity: SplashActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.navigateNext()
    }

}
