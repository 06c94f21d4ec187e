/*
 * Web client for the splash video page. It asks the user before sharing location, and it shows the
 * container once loading ends.
 */
package app.splash.listener

import android.app.AlertDialog
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.dalnolix.business.splash.SplashVideoActivity

class SplashVideoChromeClient(val activity: SplashVideoActivity) : WebChromeClient() {
    /**
     * The dialog cannot be dismissed, so the callback is always answered once with allow or deny.
     * A retain value of false means the choice is not remembered.
     */
    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback) {
        AlertDialog.Builder(activity)
            .setMessage("${origin ?: ""} 请求获取您的位置信息")
            .setPositiveButton(android.R.string.ok) { _, _ -> callback.invoke(origin, true, false) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback.invoke(origin, false, false) }
            .setCancelable(false)
            .show()
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        // Only a progress value of 100 changes the container, and it makes the container visible.
        if (newProgress == 100) {
            activity.container.visibility = View.VISIBLE
        }
    }
}
