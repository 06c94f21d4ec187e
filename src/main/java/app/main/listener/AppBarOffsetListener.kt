/*
 * Fades and shrinks a fragment's header as the app bar collapses. Each offset becomes a fraction
 * of a 48 dp travel, which sets the search view's right padding, the alpha of the search button
 * and title, and the description view's layout height.
 */
package app.main.listener

import android.view.ViewGroup
import com.dalnolix.business.main.fragment.discount.MainViewPagerFragment
import com.google.android.material.appbar.AppBarLayout
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils

public class AppBarOffsetListener : AppBarLayout.OnOffsetChangedListener {
    private val fragment: MainViewPagerFragment

    constructor(fragment: MainViewPagerFragment) {
        this.fragment = fragment
    }

    public override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        val moveMax: Float = (48.0f) * (ScreenUtils.getScreenDensity())
        // The offset is taken as an absolute value: at offset -72 px on a density-3 screen,
        // moveMax is 144 and fraction is 0.5.
        val fraction: Float = (Math.abs(offset)).toFloat() / moveMax
        fragment.searchView
            .setPadding(0, 0, (moveMax * fraction * 0.8).toInt(), 0)
        val alpha: Float = 1.0f - fraction
        fragment.searchButton.setAlpha(alpha)
        fragment.titleView.setAlpha(alpha)
        val param: ViewGroup.LayoutParams = fragment.descView.getLayoutParams()
        val descHeight: Int = SizeUtils.dp2px(36f)
        param.height = (descHeight * alpha).toInt()
    }
}
