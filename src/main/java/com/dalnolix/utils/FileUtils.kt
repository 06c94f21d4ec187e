package com.dalnolix.utils

import com.blankj.utilcode.util.PathUtils

object FileUtils {

    /** Where BaseApiManager.downloadFile writes: the app's external download directory. */
    fun getDownloadDirectory(): String = PathUtils.getExternalAppDownloadPath()
}
