package com.cy.cy_tools.util

import android.content.Context

/**
 * 剪切板工具
 */
object ClipboardUtils {

    /**
     * Puts [text] on the clipboard as plain text
     */
    @JvmStatic
    fun setClipboardValue(context: Context, text: String) {
        com.blankj.utilcode.util.ClipboardUtils.copyText("text", text)
    }
}
