/*
 * Chrome client for WebViewFragment that updates the toolbar title and the loading dialog from
 * page progress. It also asks the user before granting a geolocation request.
 */
package app.webview.jsbridge

import android.app.AlertDialog
import android.util.Log
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.webview.WebViewFragment

class WebChromeClientImpl(
        val fragment: WebViewFragment,
        private val activity: CYBaseActivity
) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        if (newProgress == 100) {
            val webTitle = fragment.webView.title
            if (webTitle != fragment.webView.url) {
                if (!webTitle.contains("http"))
                    fragment.mToolbarComponent.setTitle(webTitle)
            }
            activity.hideLoadingDialog()
        }
        Log.v("webChromeClient", "loadUrl, newProgress = $newProgress, view = ${view.url}")
    }

    override fun onGeolocationPermissionsShowPrompt(
            origin: String?,
            callback: GeolocationPermissions.Callback) {
        // A finishing activity gets no dialog, and the request is denied at once. Every branch
        // answers the callback with retain false, so WebView does not remember the choice.
        if (activity.isFinishing) {
            callback.invoke(origin, false, false)
            return
        }
        AlertDialog.Builder(activity)
                .setMessage("$origin 请求获取您的位置信息")
                .setPositiveButton("允许") { _, _ -> callback.invoke(origin, true, false) }
                .setNegativeButton("拒绝") { _, _ -> callback.invoke(origin, false, false) }
                .setOnCancelListener { callback.invoke(origin, false, false) }
                .show()
    }
}
