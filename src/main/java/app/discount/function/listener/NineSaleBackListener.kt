/*
 * Handles a click on the back view by calling the activity's onBackPressed, like the system back
 * key.
 */
package app.discount.function.listener

import android.view.View
import com.dalnolix.business.discount.function.NineSaleGenerateActivity

/**
 * 返回事件处理
 */
class NineSaleBackListener(private val activity: NineSaleGenerateActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}
