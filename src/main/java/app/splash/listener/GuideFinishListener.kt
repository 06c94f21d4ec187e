/*
 * Ends the guide when the button on the page at position 3 is tapped. It stores has_guide_show as
 * true, sets result code 324 and closes the activity. Taps on other pages do nothing.
 */
package app.splash.listener

import android.view.View
import com.dalnolix.business.splash.GuideAdapter
import com.blankj.utilcode.util.SPUtils

class GuideFinishListener(val adapter: GuideAdapter, val value: Int?, val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (position == 3) {
            SPUtils.getInstance().put("has_guide_show", true)
            adapter.activity.setResult(324)
            adapter.activity.thisActivity.finish()
        }
    }
}
