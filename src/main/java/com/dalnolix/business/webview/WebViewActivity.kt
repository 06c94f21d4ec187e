/*
 * Hosts one WebViewFragment chosen from the launch intent. start passes a plain url and
 * startWithFloatItem passes a WebFloatItem. onCreate then creates a WebViewFragment or a
 * PlatformFloatWebViewFragment; when both extras are present, the url wins. The back key is
 * forwarded to the attached fragment's goBack, and location permissions are requested on every
 * onCreate.
 */
package com.dalnolix.business.webview

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.cy.cy_tools.R
import com.cy.cy_tools.network.PostModelItem
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.blankj.utilcode.util.FragmentUtils

open class WebViewActivity : CYBaseActivity() {

    private lateinit var mWebViewFragment: WebViewFragment

    val urlExtra: String?
        get() = intent.getStringExtra("url")

    val webFloatItem: WebFloatItem?
        get() = intent.getSerializableExtra("webFloatItem") as WebFloatItem?

    override fun onBackPressed() {
        // The fragment manager is searched instead of reading mWebViewFragment. After recreation
        // that lateinit field is never assigned, because onCreate skips the branch that sets it.
        val webViewFragment = FragmentUtils.getFragments(supportFragmentManager).firstOrNull { it is WebViewFragment } as WebViewFragment?
        if (webViewFragment != null && webViewFragment.isAdded && !webViewFragment.isDetached) {
            webViewFragment.goBack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.component_empty)
        // On recreation the fragment manager restores the fragment that was already added. Adding
        // it again here would stack a second copy.
        if (savedInstanceState == null) {
            val url = urlExtra
            val floatItem = webFloatItem
            when {
                url != null -> {
                    mWebViewFragment = WebViewFragment.newInstance(url)
                }
                floatItem != null -> {
                    mWebViewFragment = PlatformFloatWebViewFragment.newInstance(floatItem)
                }
            }
            FragmentUtils.add(supportFragmentManager, mWebViewFragment, R.id.component_empty_view)
        }
        // Runs on every onCreate, including recreation. The permission result arrives with request
        // code 12.
        ActivityCompat.requestPermissions(
            getThisActivity(),
            arrayOf<String>(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ),
            12
        )
    }

    /**
     * Carried as a serializable intent extra and fragment argument. barText is shown on the
     * floating bar, and url is handed to the fragment.
     */
    class WebFloatItem : PostModelItem() {
        var barText: String? = null
        var url: String? = null
        var bar_click_url: String? = null
    }

    companion object {
        fun start(activity: Activity, url: String) {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", url)
            activity.startActivity(intent)
        }

        /**
         * The item travels as a single serializable extra; the url extra is left unset, so
         * onCreate takes the float branch.
         */
        fun startWithFloatItem(activity: Activity, webFloatItem: WebFloatItem) {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("webFloatItem", webFloatItem)
            activity.startActivity(intent)
        }
    }
}
