/*
 * Receives the launch-item response for SplashDialog and passes any non-null data to the dialog's
 * callback. Subscribing also starts a main-thread coroutine. After 3 seconds it calls jumpToMain
 * if the activity is neither finishing nor destroyed, so the splash ends even without a response.
 */
package app.splash

import android.util.Log
import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.splash.CommonLaunchItem
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 启动页请求
 */
class SplashInfoSubscriber(val dialog: SplashDialog, private val callback: (item: CommonLaunchItem) -> Unit) : CommonSubscriber<CommonLaunchItem>() {
    override fun onSubscribe(d: Disposable) {
        super.onSubscribe(d)
        Log.v("GetSplashInfo", "开始订阅 time  =  ${System.currentTimeMillis()}, ${d.isDisposed}")
        GlobalScope.launch(Dispatchers.Main) {
            // Counts 3000 ms from subscription, separate from any countdown the response starts.
            delay(1000 * 3)
            if (!dialog.activity.isFinishing && !dialog.activity.isDestroyed) {
                dialog.jumpToMain()
            }
        }
    }

    override fun onNext(netResponse: NetResponse<CommonLaunchItem>) {
        netResponse.data?.let {
            callback(it)
            Log.v("GetSplashInfo", "请求成功 time  =  ${System.currentTimeMillis()}")
        }
    }
}
