package common.util

import androidx.annotation.StringRes

/**
 * The app's short toasts, handed on to utilcode's ToastUtils.showShort.
 */
object ToastUtils {

    fun show(text: CharSequence?) {
        com.blankj.utilcode.util.ToastUtils.showShort(text)
    }

    fun show(@StringRes resId: Int) {
        com.blankj.utilcode.util.ToastUtils.showShort(resId)
    }
}
