/*
 * Full-screen transparent dialog showing a version item's name, description and update log, in one
 * of two modes chosen by force_update. A value of 1 hides cancel, blocks back-dismiss and wires
 * the update button to DownloadClickListener, which keeps the dialog up through download and
 * install. Any other value shows cancel and uses UpdateClickListener, which downloads and then
 * dismisses. The downloaded and downloadRunning flags are shared with those listeners and
 * DownloadObserver.
 */
package app.update

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cy.cy_tools.ui.dialog.CYDialog
import com.dalnolix.R
import com.dalnolix.business.update.VersionInfoItem
import app.network.api.ApiManager

/**
 * Description : 版本更新弹窗
 */
class UpdateDialog(context: Activity, val versionInfo: VersionInfoItem) : CYDialog(context) {

	private lateinit var versionText: TextView
	private lateinit var descText: TextView
	private lateinit var updateLogText: TextView
	private lateinit var cancelButton: TextView
	internal lateinit var updateButton: TextView

	internal var downloaded = false//是否下载完成
	internal var downloadRunning = false//是否正在下载

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val color = ContextCompat.getColor(context, android.R.color.transparent)
		window?.let {
			it.setBackgroundDrawable(ColorDrawable(color))
			it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
			it.statusBarColor = color
			it.decorView.setPadding(0, 0, 0, 0)
			it.decorView.setBackgroundColor(color)
			val attributes = it.attributes
			attributes.gravity = Gravity.CENTER
			attributes.height = WindowManager.LayoutParams.MATCH_PARENT
			attributes.width = WindowManager.LayoutParams.MATCH_PARENT
		}
		setContentView(R.layout.dialog_version_update)

		versionText = findViewById(R.id.dialog_version_update_version)
		descText = findViewById(R.id.dialog_version_update_desc)
		updateLogText = findViewById(R.id.dialog_version_update_desc2)
		cancelButton = findViewById(R.id.dialog_version_ignore_button)
		updateButton = findViewById(R.id.dialog_version_update_button)

		versionText.text = versionInfo.version_name
		descText.text = versionInfo.description
		updateLogText.text = versionInfo.update_log
		//创建通知渠道
		UpdateManager.createNotificationChannel(context)
		//拼apk名称
		val fileName = "${System.currentTimeMillis()}.apk"
		if (versionInfo.force_update == 1) {
			//强制更新
			cancelButton.visibility = View.GONE
			setCancelable(false)
			updateButton.setOnClickListener(DownloadClickListener(this, fileName))
		} else {
			cancelButton.visibility = View.VISIBLE
			setCancelable(true)
			cancelButton.setOnClickListener(DismissClickListener(this))
			updateButton.setOnClickListener(UpdateClickListener(this, fileName))
		}
	}


	/**
	 * Hands the URL and file name to the shared downloader with a new observer bound to this
	 * dialog.
	 */
	internal fun downloadApk(context: Context, downloadUrl: String, fileName: String) {
		ApiManager.getInstance().downloadFile(downloadUrl, fileName, DownloadObserver(this, context, fileName))
	}
}
