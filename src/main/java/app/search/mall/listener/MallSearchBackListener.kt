/*
 * Back arrow handler on the mall search screen that acts the same as the system back action by
 * calling onBackPressed.
 */
package app.search.mall.listener

import android.view.View
import com.dalnolix.business.search.mall.MallSearchActivity

class MallSearchBackListener(val activity: MallSearchActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.onBackPressed()
    }

}
