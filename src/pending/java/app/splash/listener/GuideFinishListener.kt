package app.splash.listener

import android.view.View
import com.dalnolix.business.splash.GuideAdapter
import d.b.a.b.y

class GuideFinishListener(val adapter: GuideAdapter, val value: Int?, val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Only position 3 finishes the guide; clicks on other pages do nothing.
        if (position == 3) {
            // Stores has_guide_show before finishing, and returns result code 324 to the caller.
            y.a().b("has_guide_show", true)
            adapter.activity.setResult(324)
            adapter.activity.thisActivity.finish()
        }
    }
}
