/*
 * Tracks an APK download for UpdateDialog. Each progress value goes into a low-priority
 * notification and, for forced updates, onto the dialog's button. On error it removes the
 * notification and clears downloadRunning so the button can start again. On completion it marks
 * the dialog downloaded and installs from the same path DownloadClickListener uses.
 */
package app.update

import android.content.Context
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.blankj.utilcode.util.ToastUtils
import com.dalnolix.R
import com.dalnolix.utils.ApkInstaller
import com.dalnolix.utils.AppUtils
import com.dalnolix.utils.FileUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 下载回掉
 */
internal class DownloadObserver(
    private val updateDialog: UpdateDialog,
    private val context: Context,
    private val fileName: String
) : Observer<String> {
	override fun onSubscribe(d: Disposable) {

	}

	override fun onNext(value: String) {
		val builder = NotificationCompat.Builder(context, UpdateManager.channelName)
		builder.setContentTitle(AppUtils.getAppName())
		builder.setContentText("正在下载：$value%")
		// No default sound, vibration or lights, at minimum priority, so frequent progress posts
		// stay quiet.
		builder.setDefaults(0)
		builder.setSound(null)
		builder.setPriority(NotificationCompat.PRIORITY_MIN)
		builder.setSmallIcon(R.mipmap.ic_apk_small)
		val notificationManager = NotificationManagerCompat.from(context)
		notificationManager.notify(UpdateManager.notificationId, builder.build())
		if (!updateDialog.isShowing) {
			return
		}
		// Only the forced dialog stays open while downloading; UpdateClickListener dismisses the
		// optional one right after starting.
		if (updateDialog.versionInfo.force_update == 1) {
			updateDialog.updateButton.text = "$value%"
		}
	}

	override fun onError(e: Throwable) {
		e.printStackTrace()
		// 下载失败：撤下进度通知，按钮回到“立即更新”，可再点一次
		ApkInstaller.cancelNotification(UpdateManager.notificationId)
		updateDialog.downloadRunning = false
		updateDialog.updateButton.text = context.getString(R.string.dialog_version_update_update_btn)
		ToastUtils.showShort("下载失败，请稍后重试")
	}

	override fun onComplete() {
		Log.v("downloadFile", "onComplete")
		updateDialog.updateButton.text = context.getString(R.string.dialog_version_update_install_btn)
		updateDialog.downloaded = true
		ApkInstaller.cancelNotification(UpdateManager.notificationId)
		AppUtils.installApk(FileUtils.getDownloadDirectory() + "/" + fileName)
	}
}
