/*
 * Handles the forced-update button. It installs the file once it is downloaded, or else starts one
 * download. downloadRunning blocks repeat taps until DownloadObserver clears it on error.
 */
package app.update

import android.view.View
import com.dalnolix.utils.AppUtils
import com.dalnolix.utils.FileUtils

/**
 * 更新点击回掉
 */
internal class DownloadClickListener(
    private val updateDialog: UpdateDialog,
    private val fileName: String
) : View.OnClickListener {
	override fun onClick(v: View?) {
		if (updateDialog.downloaded) {
			AppUtils.installApk(FileUtils.getDownloadDirectory() + "/" + fileName)
		} else if (!updateDialog.downloadRunning) {
			updateDialog.downloadRunning = true
			updateDialog.downloadApk(updateDialog.context, updateDialog.versionInfo.down_url ?: "", fileName)
		}
	}
}
