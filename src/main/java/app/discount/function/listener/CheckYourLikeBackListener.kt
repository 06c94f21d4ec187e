/*
 * Handles a click on the back view by calling the activity's onBackPressed, so it acts like the
 * system back key.
 */
package app.discount.function.listener

import android.view.View
import com.dalnolix.business.discount.function.CheckYourLikeActivity

/**
 * 返回事件处理
 */
class CheckYourLikeBackListener(private val activity: CheckYourLikeActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}
