/*
 * Runs version checks. Both public checks post the channel name and current version code, and show
 * an UpdateDialog for any version item returned. They differ only in whether request errors reach
 * the base subscriber's handler. It also holds the notification id and channel id that
 * DownloadObserver posts with.
 */
package app.update

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.cy.cy_tools.network.BaseApiManager
import com.dalnolix.application.DApplication
import com.dalnolix.business.update.VersionInfoItem
import com.google.gson.JsonObject
import com.dalnolix.R
import app.network.api.ApiManager
import app.network.api.ApiPaths
import com.dalnolix.utils.AppUtils

/**
 * Description : App更新管理
 */
object UpdateManager {
	fun checkUpdate(activity: Activity) {
		requestVersion(true) {
			val dialog = UpdateDialog(activity, it)
			dialog.show()
		}
	}

	fun checkUpdateSilently(activity: Activity) {
		requestVersion(false) {
			val dialog = UpdateDialog(activity, it)
			dialog.show()
		}
	}

	private fun requestVersion(showErrors: Boolean, callback: (versionInfo: VersionInfoItem) -> Unit) {
		val subscriber = UpdateCheckSubscriber(callback, showErrors)
		val obj = JsonObject()
		obj.addProperty("channel_name", DApplication.instance.channelName)
        obj.addProperty("version_code", AppUtils.getVersionCode())
		val content = obj.toString()
		ApiManager.getInstance().sendHttpRequest(BaseApiManager.RequestMethod.POST, ApiPaths.CommonPaths.version, subscriber, content)
	}

	/**
	 * One fixed id, so each progress post replaces the same notification and cancelNotification
	 * can remove it.
	 */
	val notificationId = 12

	/**
	 * Used as the channel id, not its visible name; the visible name is the app name.
	 */
	val channelName = "notification_download_channel_name"

	fun createNotificationChannel(context: Context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val name: CharSequence = context.getString(R.string.app_name)
			val description = context.getString(R.string.app_name) + " 领券打折拿返利"
			val importance = NotificationManager.IMPORTANCE_LOW
			// Creating a channel again with the same id is allowed, so each dialog can call this.
			val mChannel = NotificationChannel(channelName, name, importance)
			mChannel.description = description
			val systemService = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
			systemService.createNotificationChannel(mChannel)
		}
	}
}
