/*
 * Search button handler that starts the activity's no-argument search() on each tap.
 */
package app.search.mall.listener

import android.view.View
import com.dalnolix.business.search.mall.MallSearchActivity

class MallSearchClickListener(val activity: MallSearchActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.search()
    }

}
