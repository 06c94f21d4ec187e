/*
 * Customizes WebView navigation for the bridge: connection failures offer a retry dialog, and
 * clicked links are sorted by scheme, with non-web schemes handed to in-app jump handling, APK
 * links opened in a browser and everything else left to the bridge client.
 */
package app.webview.jsbridge

import android.net.Uri
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.jump.PageJumpUtils
import app.setting.click.TimeoutDialog
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.webview.WebViewActivity
import com.dalnolix.business.webview.WebViewFragment
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient

class WebClientImpl(private val webFragment: WebViewFragment,
                    private val activity: CYBaseActivity,
                    bridgeWebView: BridgeWebView) : BridgeWebViewClient(bridgeWebView) {

    override fun onReceivedError(view: WebView?,
                                 errorCode: Int,
                                 description: String?,
                                 failingUrl: String?) {
        Log.v("webViewClient", "onReceivedError, errorCode = $errorCode")
        // Only host lookup, connect and timeout errors show the dialog, whose action reloads the
        // failing URL into the fragment's WebView; other error codes are just logged.
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
                errorCode == WebViewClient.ERROR_CONNECT ||
                errorCode == WebViewClient.ERROR_TIMEOUT) {
            TimeoutDialog(activity){
                webFragment.webView.loadUrl(failingUrl)
            }.show()
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?,
                                          request: WebResourceRequest): Boolean {
        Log.v("webViewClient", "shouldOverrideUrlLoading, request = $request")
        // A null request URL becomes an empty Uri with a null scheme, so it skips the scheme
        // branch and the APK test and reaches the default handling.
        val uri = request.url ?: Uri.parse("")
        val url = uri.toString()
        val scheme = uri.scheme ?: ""

        // 非 http 协议的链接交给页面跳转处理
        if (!scheme.contains("http") && scheme.length > 3) {
            // 如果是拼多多，直接返回，不跳转
            if (scheme.startsWith("pinduoduo")) {
                // Returning true consumes the navigation, so schemes starting with pinduoduo are
                // dropped silently.
                return true
            }
            // Other schemes longer than three characters without http in them, such as weixin, go
            // to the jump handler; https contains http and ftp is only three letters, so both fall
            // through.
            PageJumpUtils.handleJump("browser", url, activity)
            if (webFragment.getThisActivity() is WebViewActivity) {

            }
            return true
        } else if (url.contains(".apk")) {
            PageJumpUtils.openUrlInBrowser(activity, uri.toString(), true)
            return true
        }
        return super.shouldOverrideUrlLoading(view, request)
    }
}
