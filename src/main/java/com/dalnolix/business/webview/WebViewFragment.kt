/*
 * Hosts a JavaScript-bridged web page inside a top-bar fragment, loading the URL passed in its
 * arguments. onCreateView inflates the web container into the base content view; bindView then, in
 * order, sets up the toolbar, the WebView clients, the settings, the JS handlers and the
 * long-press share, and finally loads the page with extra headers. The lifecycle callbacks and
 * hide/show changes tell the page about visibility by calling its "onResume" and "onStop" JS
 * handlers with the current URL. The toolbar looks different depending on whether the host
 * activity is a WebViewActivity.
 */
package com.dalnolix.business.webview

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleEventObserver
import app.webview.jsbridge.BrowserOpenBridge
import app.webview.jsbridge.CloseWindowHandler
import app.webview.jsbridge.EmptyJsCallback
import app.user.listeners.NoOpClickListener
import app.webview.jsbridge.ReminderBridge
import app.webview.jsbridge.SetTitleHandler
import app.webview.jsbridge.SubscribeMessageHandler
import app.webview.jsbridge.TokenHandler
import app.webview.jsbridge.ToastBridge
import app.webview.jsbridge.WebChromeClientImpl
import app.webview.jsbridge.WebClientImpl
import app.webview.jsbridge.WebCloseClick
import app.webview.jsbridge.WebFloatOpenHandler
import app.webview.jsbridge.WebMoreMenuClick
import app.webview.jsbridge.WebRefreshClick
import app.webview.jsbridge.WebViewOpenBridge
import app.webview.jsbridge.WechatLongClickListener
import app.webview.jsbridge.WechatShareBridge
import app.webview.jsbridge.WechatShareCallback
import app.discount.share.ShareSceneDialog
import app.network.api.ApiManager
import app.network.api.ApiPaths
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.ui.dialog.SimpleLoadingDialog
import com.cy.cy_tools.ui.fragment.BaseTopBarFragment
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.BuildConfig
import com.dalnolix.R
import com.dalnolix.application.DApplication
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.google.gson.JsonObject
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils

open class WebViewFragment : BaseTopBarFragment() {
    /**
     * Assigned only in bindView and only when thisActivity is non-null, so callers that can run
     * earlier must check isInitialized, as the callJS methods do.
     */
    lateinit var mWebView: BridgeWebView
    lateinit var mWebContainer: ViewGroup
    // The names the bridge handlers use
    val webView: BridgeWebView get() = mWebView
    // The first resume is skipped; later ones notify the page via callJSOnResume
    private var resumed = false

    companion object {
        /**
         * Stores the URL under "webviewUrl", the key the url property reads back.
         */
        fun newInstance(url: String): WebViewFragment {
            val fragment = WebViewFragment()
            val args = Bundle()
            args.putString("webviewUrl", url)
            fragment.arguments = args
            return fragment
        }

        /**
         * Static accessor that hands out the fragment's mToolbarComponent.
         */
        fun getToolbar(fragment: WebViewFragment): ToolbarComponent = fragment.mToolbarComponent
    }

    /**
     * The returned observer ignores every lifecycle event.
     */
    override fun getLifecycleEventObserver(): LifecycleEventObserver {
        return LifecycleEventObserver { source, event ->

        }
    }

    override fun bindView(view: View) {
        super.bindView(view)

        // With no activity nothing is wired or loaded, and mWebView stays uninitialized.
        val activity = thisActivity
        if (activity != null) {
            configureToolbar(activity)
            mWebView = view.findViewById(R.id.component_web_content_view)
            // DefaultHandler receives bridge messages sent from the page without a handler name.
            mWebView.setDefaultHandler(DefaultHandler())
            // Remote inspection of web contents is turned on only in debug builds.
            WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG)

            // Clients, settings and handlers are attached before loadUrl, so the first page load
            // already sees them.
            setupWebChromeClient(activity)
            setupWebViewClient(activity)
            configureWebSettings()
            registerJsHandlers()
            setupLongClickForWechatShare()

            val url = url
            // These headers go only with this initial request, not with later navigations. app-id
            // is always "1".
            val extraHeaders = HashMap<String, String>().apply {
                put("channelName", DApplication.instance.channelName)
                put("android-version", DeviceUtils.getSDKVersionName())
                put("dalnolix-version", AppUtils.getAppVersionCode().toString())
                put("app-id", 1.toString())
            }
            mWebView.loadUrl(url, extraHeaders)
            // Shown after the load starts; nothing in this class dismisses it.
            activity.showLoadingDialog(false, SimpleLoadingDialog.CancelableStrategy.Auto)
            Log.v("WebViewActivity", "url = $url")
        }
    }

    fun configureToolbar(activity: CYBaseActivity) {
        val defaultColor = ContextCompat.getColor(activity, com.cy.cy_tools.R.color.white_100)
        // Checks thisActivity rather than the parameter. In a WebViewActivity, the left button
        // refreshes, the second left button closes and the right button opens a more menu. Any
        // other host gets the default toolbar with an inert, non-clickable left area.
        if (thisActivity is WebViewActivity) {
            ToolbarComponent.setStatusBarDarkText(activity)
            activity.window.statusBarColor = defaultColor
            mToolbarComponent.mLeftButton.setImageResource(com.cy.cy_tools.R.drawable.ic_baseline_arrow_grey_24)
            mToolbarComponent.mLeftButton.setOnClickListener(WebRefreshClick(this))
            mToolbarComponent.mBar.setBackgroundColor(defaultColor)

            val leftButton2 = mToolbarComponent.mBar.findViewById<ImageView>(com.cy.cy_tools.R.id.component_toolbar_left_button2)
            leftButton2.setImageResource(R.drawable.ic_close_black_24dp)
            leftButton2.setOnClickListener(WebCloseClick(activity))

            val rightButton = mToolbarComponent.mRightButton
            rightButton.setImageResource(R.drawable.ic_more_horiz_black_24dp)
            rightButton.setOnClickListener(WebMoreMenuClick(rightButton, this))
        } else {
            mToolbarComponent.defaultToolbarConfig(activity)
            mToolbarComponent.mLeftLayout.setOnClickListener(NoOpClickListener)
            mToolbarComponent.mTitle.setTextColor(defaultColor)
            mToolbarComponent.mBar.setBackgroundResource(R.drawable.selector_bg_password_visible)
            mToolbarComponent.mLeftLayout.isClickable = false
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun configureWebSettings() {
        val settings = mWebView.settings
        val userAgent = settings.userAgentString
        // The marker is appended with no separator. For example, version code 42 turns "...Mobile
        // Safari/537.36" into "...Mobile Safari/537.36ddazhe-Android_42".
        settings.userAgentString = userAgent + "ddazhe-Android_${AppUtils.getAppVersionCode()}"
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = true
        settings.displayZoomControls = false
        // Lets page scripts call window.open without a user gesture.
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.builtInZoomControls = true
        settings.setSupportZoom(true)
        // On Lollipop and later, HTTP subresources on HTTPS pages are blocked. Older versions keep
        // the platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
    }

    fun setupWebChromeClient(activity: CYBaseActivity) {
        mWebView.webChromeClient = WebChromeClientImpl(this, activity)
    }

    fun setupWebViewClient(activity: CYBaseActivity) {
        mWebView.webViewClient = WebClientImpl(this, activity, mWebView)
    }

    /**
     * Steps back through the page history first and finishes the activity only when no history is
     * left.
     */
    fun goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            thisActivity?.finish()
        }
    }

    fun callJSOnStop() {
        // Guards against lifecycle calls that arrive before bindView has run or after bindView
        // skipped setup.
        if (!::mWebView.isInitialized) return

        val jsonObj = JsonObject()
        jsonObj.addProperty("url", url)
        mWebView.callHandler("onStop", jsonObj.toString(), EmptyJsCallback)
    }

    fun callJSOnResume() {
        if (!::mWebView.isInitialized) return

        val jsonObj = JsonObject()
        jsonObj.addProperty("url", url)
        mWebView.callHandler("onResume", jsonObj.toString(), EmptyJsCallback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        // Inflated with attachToRoot false and then added by hand into mContentView, while the
        // base class's root view is what gets returned.
        mWebContainer = inflater.inflate(R.layout.fragement_webview, mContentView, false) as ViewGroup
        mContentView.addView(mWebContainer)
        return root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Handles show/hide changes, which onResume and onStop skip for hidden fragments, so each
        // transition notifies the page once.
        if (!isHidden) {
            callJSOnResume()
        } else {
            callJSOnStop()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            // The first resume follows the initial load, so the page is not notified. Every later
            // visible resume calls "onResume".
            if (!resumed) {
                resumed = true
            } else {
                callJSOnResume()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // A hidden fragment already sent "onStop" from onHiddenChanged, so it is not sent again
        // here.
        if (!isHidden) {
            callJSOnStop()
        }
    }

    val url: String
        get() = arguments?.getString("webviewUrl") ?: ""

    fun setupLongClickForWechatShare() {
        // The listener yields the pressed image's data, which is sent as "base64_image_content".
        mWebView.setOnLongClickListener(WechatLongClickListener { baseData ->
            val act = thisActivity
            if (act != null) {
                val jsonObject = JsonObject()
                jsonObject.addProperty("base64_image_content", baseData)
                // After the user picks a share scene, the image is POSTed to the imageLocal path.
                // WechatShareCallback receives the response together with the chosen scene.
                val shareSceneDialog = ShareSceneDialog(act) { desScene ->
                    ApiManager.instance.sendHttpRequest(
                        BaseApiManager.RequestMethod.POST,
                        ApiPaths.CommonPaths.imageLocal,
                        WechatShareCallback(act, desScene),
                        jsonObject.toString()
                    )
                }
                shareSceneDialog.show()
            }
        })
    }

    fun registerJsHandlers() {
        // The first argument of each call is the name the page's JavaScript uses to call into the
        // app. Handlers built with this act on this fragment.
        mWebView.registerHandler("showToast", ToastBridge)
        mWebView.registerHandler("gotoBrowser", BrowserOpenBridge(this))
        mWebView.registerHandler("gotoWebView", WebViewOpenBridge(this))
        mWebView.registerHandler("addCalendarEvent", ReminderBridge(this))
        mWebView.registerHandler("gotoPlatformWithBar", WebFloatOpenHandler(this))
        mWebView.registerHandler("getToken", TokenHandler)
        mWebView.registerHandler("close", CloseWindowHandler(this))
        mWebView.registerHandler("setTitle", SetTitleHandler(this))
        mWebView.registerHandler("getWechatSubscribe", SubscribeMessageHandler)
        mWebView.registerHandler("setWechatShare", WechatShareBridge(this))
    }
}
