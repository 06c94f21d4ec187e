package common.util

import androidx.annotation.StringRes

/**
 * The app's short toasts, handed on to utilcode's ToastUtils.showShort (the same toast the
 * obfuscated I.b calls give). Called under several package names and as ToastHelper.
 */
object ToastUtils {

    fun show(text: CharSequence?) {
        com.blankj.utilcode.util.ToastUtils.showShort(text)
    }

    fun show(@StringRes resId: Int) {
        com.blankj.utilcode.util.ToastUtils.showShort(resId)
    }

    fun showToast(text: CharSequence?) {
        com.blankj.utilcode.util.ToastUtils.showShort(text)
    }
}
