/*
 * Every read and write goes straight to SPUtils.getInstance(), so a getter returns the given
 * default when the key is missing.
 */
package app.util

import com.blankj.utilcode.util.SPUtils

/**
 * The app's key-value store: utilcode's default SPUtils.
 */
object SpUtil {

    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        SPUtils.getInstance().getBoolean(key, defaultValue)

    fun getString(key: String, defaultValue: String): String =
        SPUtils.getInstance().getString(key, defaultValue)

    /**
     * PositiveClickListener stores the privateAgreementFlag consent through this Boolean put.
     */
    fun put(key: String, value: Boolean) = SPUtils.getInstance().put(key, value)

    fun putString(key: String, value: String) = SPUtils.getInstance().put(key, value)
}
