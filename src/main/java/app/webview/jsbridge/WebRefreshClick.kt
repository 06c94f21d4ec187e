/*
 * Click handler that delegates to the fragment's goBack method. It does not call reload itself.
 */
package app.webview.jsbridge

import android.view.View
import com.dalnolix.business.webview.WebViewFragment

class WebRefreshClick(private val fragment: WebViewFragment): View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.goBack()
    }
}
