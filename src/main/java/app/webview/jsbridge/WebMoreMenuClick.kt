/*
 * Click handler that builds a new PopupMenu anchored to menuAnchor on each tap and inflates
 * menu_web_more into it. It passes itself to WebMenuItemClick, which reaches the WebView through
 * this class's fragment.
 */
package app.webview.jsbridge

import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import com.dalnolix.R
import com.dalnolix.business.webview.WebViewFragment

class WebMoreMenuClick(val menuAnchor: ImageView, val fragment: WebViewFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val menu = PopupMenu(fragment.thisActivity, menuAnchor)

        menu.menuInflater.inflate(R.menu.menu_web_more, menu.menu)
        menu.setOnMenuItemClickListener(WebMenuItemClick(this))

        menu.show()
    }
}
