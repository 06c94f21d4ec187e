package com.cy.cy_tools.util

import android.content.ClipData
import android.content.ClipboardManager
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
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }
}
