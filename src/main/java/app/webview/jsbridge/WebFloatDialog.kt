/*
 * Full-width dialog anchored to the bottom of the screen. It loads chatItem.bar_click_url into an
 * embedded WebView with app headers and closes when chatBar is tapped. WebFloatOpenClick creates
 * and shows a new instance on each click.
 */
package app.webview.jsbridge

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.ui.dialog.CYDialog
import com.dalnolix.R
import com.dalnolix.application.DApplication
import com.dalnolix.business.webview.WebViewActivity
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils

class WebFloatDialog(activity: CYBaseActivity, private val chatItem: WebViewActivity.WebFloatItem) : CYDialog(activity){
    private lateinit var chatView:WebView
    private lateinit var chatBar:View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.web_float_layout)

        // The transparent background and zero decor padding let the layout reach the screen edges
        // along the bottom.
        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            attributes?.gravity = Gravity.BOTTOM
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            decorView.setPadding(0, 0, 0, 0)
        }

        chatView = findViewById(R.id.chatView)
        chatBar = findViewById(R.id.chatBar)

        val url = chatItem.bar_click_url
        // The headers carry the channel name, the SDK version name, the app version code and a
        // fixed app-id of 1. WebView sends them only with this initial load, not with later
        // navigations.
        val headerParams = HashMap<String, String>()
        headerParams["channelName"] = DApplication.instance.channelName
        headerParams["android-version"] = DeviceUtils.getSDKVersionName()
        headerParams["dalnolix-version"] = AppUtils.getAppVersionCode().toString()
        headerParams["app-id"] = 1.toString()

        chatView.loadUrl(url, headerParams)

        chatBar.setOnClickListener(WebFloatCloseClick(this))
    }
}
