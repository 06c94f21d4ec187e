/*
 * Handles a click on the back view by calling the activity's onBackPressed, so it matches the
 * system back key.
 */
package app.discount.function.listener

import android.view.View
import com.dalnolix.business.discount.function.TaobaoFunctionEntryActivity

/**
 * 返回事件处理
 */
class TaobaoEntryBackListener(private val activity: TaobaoFunctionEntryActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}
