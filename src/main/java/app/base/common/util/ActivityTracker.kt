package app.base.common.util

import android.app.Activity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ThreadUtils

/**
 * The activity stack as utilcode's ActivityUtils tracks it.
 */
object ActivityTracker {

    fun topActivity(): Activity? = ActivityUtils.getTopActivity()

    /** Finishes every activity above the newest cls; callable from any thread. */
    fun finishToActivity(cls: Class<out Activity>) {
        ThreadUtils.runOnUiThread { ActivityUtils.finishToActivity(cls, false) }
    }
}
