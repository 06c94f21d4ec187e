/*
 * Click handler that builds a new WebFloatDialog from the stored item on each tap and shows it, so
 * every open loads the url again.
 */
package app.webview.jsbridge

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.webview.WebViewActivity

class WebFloatOpenClick(private val activity: CYBaseActivity,
                        private val webFloatItem: WebViewActivity.WebFloatItem): View.OnClickListener {
    override fun onClick(v: View?) {
        WebFloatDialog(activity, webFloatItem).show()
    }
}
