/*
 * Fetches splash launch data and races it against a fixed three-second timer. onSubscribe starts
 * the timer on the main thread when the request begins. onNext hands a non-null launch item to the
 * caller's callback. The timer then moves to the next screen whether or not data came back, so the
 * launch item only affects what is shown during those three seconds.
 */
package app.splash.listener

import android.util.Log
import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.splash.CommonLaunchItem
import com.dalnolix.business.splash.SplashActivity
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LaunchInfoObserver(val activity: SplashActivity, val callback: (launchItem: CommonLaunchItem) -> Unit) :
    CommonSubscriber<CommonLaunchItem>() {

    override fun onSubscribe(d: Disposable) {
        // The super call keeps the base class's handling of the Disposable before the timer is
        // started.
        super.onSubscribe(d)
        Log.v("GetSplashInfo", "开始订阅 time  =  ${System.currentTimeMillis()}, ${d.isDisposed}")
        // move on after three seconds unless the activity is already gone
        GlobalScope.launch(Dispatchers.Main) {
            delay(3000)

            if (activity.thisActivity.isFinishing || activity.thisActivity.isDestroyed)
                return@launch

            // on the main thread, as the views it changes need
            activity.navigateNext()
        }
    }

    override fun onNext(netResponse: NetResponse<CommonLaunchItem>) {
        val launchItem = netResponse.data
        // A response without data skips both the callback and the log, which leaves the timer as
        // the only way forward.
        if (launchItem != null) {
            callback(launchItem)
            Log.v("GetSplashInfo", "请求成功 time  =  ${System.currentTimeMillis()}")
        }
    }

}
