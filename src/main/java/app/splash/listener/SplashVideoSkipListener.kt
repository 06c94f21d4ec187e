/*
 * Skip button shown after the countdown ends. It stops the video, sets the same result code 13 as
 * the load-error path, and finishes the activity.
 */
package app.splash.listener

import android.view.View
import com.dalnolix.business.splash.SplashVideoActivity

class SplashVideoSkipListener(val owner: SplashCountdownObserver) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.activity.stopVideo()
        owner.activity.setResult(13)
        owner.activity.finish()
    }

}
