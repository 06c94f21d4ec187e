/*
 * Runs after the header description image has been laid out. It fits that image to the view's
 * inner width with a matrix and centres it vertically. It then sets the new-user bar text from the
 * logged-in user's state. Both steps read views owned by MainViewPagerFragment, so it must run
 * once the fragment's view exists and has been measured.
 */
package app.main.listener

import android.graphics.Matrix
import android.widget.TextView
import app.user.login.UserInfoStore
import com.dalnolix.R
import com.dalnolix.business.main.fragment.discount.MainViewPagerFragment
import com.blankj.utilcode.util.SizeUtils

class DescViewLayoutRunnable(private val fragment: MainViewPagerFragment) : Runnable {
    override fun run() {
        // Does nothing unless the measured height equals SizeUtils.dp2px(36f).
        if (fragment.descView.getMeasuredHeight() != SizeUtils.dp2px(36f)) {
            return
        }
        // 按宽度缩放图片并垂直居中
        val inner_width = (fragment.descView.getMeasuredWidth() - fragment.descView.getPaddingStart()
            - fragment.descView.getPaddingEnd()).toFloat()
        val inner_height = (fragment.descView.getMeasuredHeight() - fragment.descView.getPaddingTop()
                - fragment.descView.getPaddingBottom()).toFloat()
        val drawable = fragment.descView.getDrawable()
        val img_width = drawable.getIntrinsicWidth()
        val img_height = drawable.getIntrinsicHeight()
        val imageView = fragment.descView
        imageView.setImageMatrix(null)
        val mScaleMatrix = Matrix()
        var mScale: Float
        run {
            // Scale comes from width only, so an inner width of 300 and an image width of 600 give
            // a scale of 0.5 on both axes.
            mScale = inner_width / img_width
        }
        mScaleMatrix.setScale(mScale, mScale)
        // Centres vertically: an inner height of 90 and an image height of 100, scaled to 50, give
        // a downward shift of (90 - 50) / 2 = 20 px.
        mScaleMatrix.postTranslate(0f, (inner_height - img_height * mScale) / 2)
        imageView.setImageMatrix(mScaleMatrix)
        val rootView = fragment.view
        var descTextView: TextView? = null
        run {
            // If the fragment has no view yet, no text view is found and the text step is skipped.
            if (rootView != null) {
                descTextView = rootView.findViewById(R.id.newpeople_bar_text)
            }
        }
        if (descTextView != null) {
            try {
                // Only an explicit true picks the "having" text; false or null pick the other one,
                // and any exception while reading the user falls back to "having".
                if (UserInfoStore.userInfo.new_people_status == true) {
                    descTextView!!.setText(R.string.newpeople_bar_text_for_having)
                } else {
                    descTextView!!.setText(R.string.newpeople_bar_text_for_not_having)
                }
            } catch (ex: Throwable) {
                descTextView!!.setText(R.string.newpeople_bar_text_for_having)
            }
        }
    }
}
