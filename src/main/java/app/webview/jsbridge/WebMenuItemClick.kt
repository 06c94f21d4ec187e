/*
 * Popup menu listener that reloads the fragment's WebView only for the refresh item. It returns
 * true for every item, null included.
 */
package app.webview.jsbridge

import android.view.MenuItem
import android.widget.PopupMenu
import com.dalnolix.R

class WebMenuItemClick(val menuOwner: WebMoreMenuClick) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        item?.apply {
            if(itemId == R.id.more_menu_refresh){
                menuOwner.fragment.webView.reload()
            }
        }
        return true
    }
}
