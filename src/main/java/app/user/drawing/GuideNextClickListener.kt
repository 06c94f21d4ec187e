/*
 * Advances the guide one step: detaches the fragment's image view click listener, bumps the
 * fragment's index, then asks it to show the guide.
 */
package app.user.drawing

import android.view.View
import com.dalnolix.business.main.guide.GuideManualFragment

/**
 * 下一步引导
 */
class GuideNextClickListener(private val fragment: GuideManualFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.imageView.setOnClickListener(null)
        fragment.index++
        fragment.showGuide()
    }
}
