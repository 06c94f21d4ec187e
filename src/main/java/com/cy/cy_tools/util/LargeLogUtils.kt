package com.cy.cy_tools.util

import android.util.Log

/**
 * 打印长日志：logcat cuts a line at about 4000 characters, so longer messages go out in pieces.
 */
object LargeLogUtils {

    private const val MAX_LENGTH = 3000

    @JvmStatic
    fun largeLog(tag: String, msg: String) {
        var i = 0
        while (i < msg.length) {
            Log.v(tag, msg.substring(i, minOf(msg.length, i + MAX_LENGTH)))
            i += MAX_LENGTH
        }
    }
}
