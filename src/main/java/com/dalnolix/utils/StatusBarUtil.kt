package com.dalnolix.utils

import android.view.Window
import com.blankj.utilcode.util.BarUtils

object StatusBarUtil {

    fun transparentStatusBar(window: Window) = BarUtils.transparentStatusBar(window)

    fun getStatusBarHeight(): Int = BarUtils.getStatusBarHeight()
}
