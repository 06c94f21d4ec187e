/*
 * Optional-update handler: starts the download, then dismisses the dialog, while progress still
 * goes to the notification.
 */
package app.update

import android.view.View

/**
 * 下载并关闭弹窗
 */
internal class UpdateClickListener(
    private val updateDialog: UpdateDialog,
    val fileName: String
) : View.OnClickListener {
	override fun onClick(v: View?) {
		updateDialog.downloadApk(updateDialog.context, updateDialog.versionInfo.down_url ?: "", fileName)
		updateDialog.dismiss()
	}
}
