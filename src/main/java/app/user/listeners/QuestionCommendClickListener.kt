/*
 * Click listener for one question entry. It opens the entry's url in the web view screen and
 * passes an empty string when the url is null.
 */
package app.user.listeners

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.main.fragment.user.UserCenterFragment
import com.dalnolix.business.webview.WebViewActivity

/**
 *  tip的点击
 *
 */
class QuestionCommendClickListener(
    val item: UserCenterFragment.QuestionCommendList.QuestionCommendItem,
    val callback: QuestionCommendCallback,
    val activity: CYBaseActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        WebViewActivity.start(activity,item.url ?: "")
    }

}
