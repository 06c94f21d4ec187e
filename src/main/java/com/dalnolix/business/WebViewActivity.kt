/*
 * Shows the URL from the "url" intent extra in a BridgeWebView, with a progress bar placed inside
 * it that hides once loading reaches 100. start() is the entry point that puts the extra into the
 * intent. onCreate wires the toolbar back arrow, sets the chrome client and user agent, loads
 * getUrl(), then registers the showToast handler that page JavaScript can call. Back presses walk
 * the web view's history before the activity closes.
 */
package com.dalnolix.business

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.Toast

import com.cy.cy_tools.R
import com.cy.cy_tools.ui.activity.BaseTopBarActivity
import com.blankj.utilcode.util.AppUtils
import com.cy.cy_tools.widget.ToolbarComponent
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.DefaultHandler

class WebViewActivity : BaseTopBarActivity() {

    /**
     * Assigned only in onCreate; onBackPressed and callShowToastHandler read it, so both need
     * onCreate to have run first.
     */
    lateinit var mWebView: BridgeWebView
    lateinit var mProgressBar: ProgressBar

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_web
    }

    override fun onBackPressed() {
        // Each press goes back one page; the activity closes only when the web view has no history
        // left.
        if (mWebView.canGoBack()) {
            mWebView.goBack()
            return
        }

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mToolbarComponent.mLeftButton.setImageResource(R.drawable.ic_baseline_arrow_grey_24)
        // Sends the toolbar arrow through onBackPressed so it follows the same history-first rule
        // as the system back key.
        mToolbarComponent.mLeftButton.setOnClickListener {
            onBackPressed()
        }
        ToolbarComponent.setStatusBarDarkText(getThisActivity())

        mWebView = findViewById(R.id.component_web_content_view)
        mProgressBar = ProgressBar(getThisActivity())
        // The bar is added as a child of the web view, so it sits over the page content instead of
        // in the layout.
        mWebView.addView(mProgressBar)

        mWebView.setDefaultHandler(DefaultHandler())

        mWebView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Only exactly 100 hides the bar; any lower value, such as 40 during a later
                // reload, makes it visible again.
                if (newProgress == 100) {
                    mProgressBar.visibility = View.GONE
                } else {
                    mProgressBar.visibility = View.VISIBLE
                }
                super.onProgressChanged(view, newProgress)
            }
        })
        val webSettings = mWebView.settings

        // Appends the fixed suffix and the app version name to the default agent, so every request
        // from this web view carries the version.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "ddazhe-Android_" + AppUtils.getAppVersionName())

        mWebView.loadUrl(getUrl())
        Log.v("WebViewActivity", "url = " + getUrl())
        callShowToastHandler()
    }

    companion object {
        fun start(activity: Activity, url: String) {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", url)
            activity.startActivity(intent)
        }
    }

    /**
     * Reads the extra on each call; it returns null if the activity was started without a "url"
     * extra.
     */
    fun getUrl(): String? {
        return intent.getStringExtra("url")
    }

    // js调用
    fun callShowToastHandler() {
        // A JavaScript call to "showToast" shows its data as a short toast and answers "ok"
        // through the callback; a null callback is skipped.
        mWebView.registerHandler("showToast", BridgeHandler { data, function ->
            Toast.makeText(getThisActivity(), data, Toast.LENGTH_SHORT).show()
            function?.onCallBack("ok")
        })
    }
}
