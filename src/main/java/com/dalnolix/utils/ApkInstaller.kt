package com.dalnolix.utils

import androidx.core.app.NotificationManagerCompat
import com.blankj.utilcode.util.Utils

object ApkInstaller {

    /** Removes the download-progress notification once the APK is there. */
    fun cancelNotification(id: Int) = NotificationManagerCompat.from(Utils.getApp()).cancel(id)
}
