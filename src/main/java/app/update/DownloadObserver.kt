package app.update

import android.content.Context
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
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
		val builder = NotificationCompat.Builder(context, UpdateManager.channelName2)
		builder.setContentTitle(AppUtils.getAppName())
		builder.setContentText("正在下载：$value%")
		builder.setDefaults(0)
		builder.setSound(null)
		builder.setPriority(NotificationCompat.PRIORITY_MIN)
		builder.setSmallIcon(R.mipmap.ic_apk_small)
		val notificationManager = NotificationManagerCompat.from(context)
		notificationManager.notify(UpdateManager.notificationId, builder.build())
		if (!updateDialog.isShowing) {
			return
		}
		if (updateDialog.versionInfo.force_update == 1) {
			updateDialog.updateButton.text = "$value%"
		}
	}

	override fun onError(e: Throwable) {
		e.printStackTrace()
	}

	override fun onComplete() {
		Log.v("downloadFile", "onComplete")
		updateDialog.updateButton.text = context.getString(R.string.dialog_version_update_install_btn)
		updateDialog.downloading = true
		ApkInstaller.cancelNotification(UpdateManager.notificationId)
		AppUtils.installApk(FileUtils.getDownloadDirectory() + "/" + fileName)
	}
}
