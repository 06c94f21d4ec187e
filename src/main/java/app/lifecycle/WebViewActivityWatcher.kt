/*
 * Tracks one activity by its simple class name, AlibcWebViewActivity, in webViewState: the field
 * becomes 1 when that activity stops and returns to 0 when it resumes or is destroyed. Every other
 * lifecycle event only logs or does nothing.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

/**
 * app界面生命周期回调
 * */
class WebViewActivityWatcher : Application.ActivityLifecycleCallbacks {
    /**
     * Starts at 0, and only the watched activity changes it, so a value of 1 means it has stopped
     * and has not yet resumed or been destroyed. Matching by simple name ignores the package.
     */
    var webViewState = 0

    override fun onActivityDestroyed(activity: Activity) {

        Log.v("DApplication", "onActivityDestroyed, activity = ${activity}")
        if(activity.javaClass.simpleName == "AlibcWebViewActivity"){
            webViewState = 0
        }
    }

    override fun onActivityPaused(activity: Activity) {
        Log.v("DApplication", "onActivityPaused, activity = ${activity}")
    }

    override fun onActivityResumed(activity: Activity) {
        Log.v("DApplication", "onActivityResumed, activity = ${activity}")
        if(activity.javaClass.simpleName == "AlibcWebViewActivity"){
            if(webViewState == 1){
                webViewState = 0
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        Log.v("DApplication", "onActivityStarted, activity = ${activity}")
    }

    override fun onActivityStopped(activity: Activity) {
        Log.v("DApplication", "onActivityStopped, activity = ${activity}")
        if(activity.javaClass.simpleName == "AlibcWebViewActivity"){
            webViewState = 1
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }
}
