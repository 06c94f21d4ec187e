/*
 * Loads the splash video. The response's launch_video_url goes into the activity's web view, and
 * any error ends the activity with result code 13.
 */
package app.splash.listener

import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.splash.SplashVideoActivity
import com.google.gson.internal.LinkedTreeMap

class SplashVideoLoader(val activity: SplashVideoActivity) : CommonSubscriber<Any>() {
    override fun onError(t: Throwable) {
        super.onError(t)
        activity.setResult(13)
        activity.finish()
    }

    override fun onNext(netResponse: NetResponse<Any>) {
        // Data must be a Gson LinkedTreeMap with a string launch_video_url; any other shape fails
        // these casts.
        val responseMap = netResponse.data as LinkedTreeMap<String, *>
        val videoUrl = responseMap["launch_video_url"] as String
        activity.videoView.loadUrl(videoUrl)
    }

}
