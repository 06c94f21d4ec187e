package app.user.drawing

import android.view.View
import com.dalnolix.business.main.guide.GuideManualFragment

/**
 * 下一步引导
 */
class GuideNextClickListener(private val fragment: GuideManualFragment.RefreshSource) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The image listener is cleared before index is incremented by one. The guide for the new
        // index is then shown.
        GuideManualFragment.imageView(fragment.fragment).setOnClickListener(null)
        fragment.fragment.let { it -> GuideManualFragment.index(it, GuideManualFragment.index(it) + 1) }
        GuideManualFragment.showGuideOf(fragment.fragment)
    }
}
