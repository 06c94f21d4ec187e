/*
 * Thin wrappers that hide the soft keyboard through utilcode's KeyboardUtils, given either a view
 * or an activity.
 */
package app.util

import android.app.Activity
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils

object KeyboardUtil {

    fun hideKeyboard(view: View) = KeyboardUtils.hideSoftInput(view)

    fun hideKeyboard(activity: Activity) = KeyboardUtils.hideSoftInput(activity)
}
