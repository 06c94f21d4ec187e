package com.dalnolix.utils

/**
 * The app's own package facts, and installing a downloaded APK (utilcode does the work).
 */
object AppUtils {

    fun getVersionCode(): Int = com.blankj.utilcode.util.AppUtils.getAppVersionCode()

    fun getAppName(): String = com.blankj.utilcode.util.AppUtils.getAppName()

    /** Opens the system installer for the APK at [path] (through utilcode's file provider). */
    fun installApk(path: String) = com.blankj.utilcode.util.AppUtils.installApp(path)
}
