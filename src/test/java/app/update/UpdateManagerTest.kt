/*
 * Checks UpdateManager.checkUpdate, which posts the channel and the version code to common/version
 * and shows an UpdateDialog. The dialog is either optional, with an ignore button, or forced and
 * not cancelable, with a download that ends in an install intent. check sets the package's version
 * code before asking, so the server's answer depends on that code. DownloadObserver is driven by
 * hand to check the progress text, the failure message, and that a repeated tap starts only one
 * download.
 */
package app.update

import android.app.NotificationManager
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import app.jump.HostActivity
import com.dalnolix.R
import com.dalnolix.business.main.MainScreenTestBase
import com.dalnolix.utils.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.io.IOException

class UpdateManagerTest : MainScreenTestBase() {

    @Before
    fun storage() = ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)

    /** Asks for an update as the app of [versionCode] would, and waits for the dialog. */
    private fun check(versionCode: Long): UpdateDialog {
        // Robolectric's package manager reports this version code for the app's own package.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).setLongVersionCode(versionCode)
        UpdateManager.checkUpdate(Robolectric.buildActivity(HostActivity::class.java).setup().get())
        waitFor { ShadowDialog.getShownDialogs().any { it is UpdateDialog } }
        // The body is expected to carry the channel dev and the version code given.
        assertEquals("""{"channel_name":"dev","version_code":$versionCode}""", server.lastRequest("common/version")!!.body)
        return ShadowDialog.getShownDialogs().filterIsInstance<UpdateDialog>().single()
    }

    private fun UpdateDialog.text(id: Int) = findViewById<TextView>(id)

    @Test
    fun anOptionalUpdateShowsTheVersionAndCanBeIgnored() {
        val dialog = check(150)
        assertEquals("2.0.0", dialog.text(R.id.dialog_version_update_version).text)
        assertEquals("发现新版本", dialog.text(R.id.dialog_version_update_desc).text)
        val ignore = dialog.text(R.id.dialog_version_ignore_button)
        assertEquals(View.VISIBLE, ignore.visibility)
        ignore.performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aForcedUpdateDownloadsWithProgressAndInstalls() {
        val dialog = check(0) // older than the server's oldest supported version
        assertEquals(View.GONE, dialog.text(R.id.dialog_version_ignore_button).visibility)
        // A forced update cannot be dismissed with back or a tap outside.
        assertFalse(shadowOf(dialog).isCancelable)
        val button = dialog.text(R.id.dialog_version_update_button)
        button.performClick()
        // The button switches to the install label once the download has finished.
        waitFor { button.text == "立即安装" }
        val apk = File(FileUtils.getDownloadDirectory()).listFiles()!!.single { it.name.endsWith(".apk") }
        assertTrue(apk.length() > 65536)
        val install = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertTrue(dialog.isShowing)

        // on the way the button shows the percentage
        DownloadObserver(dialog, app, apk.name).onNext("25.00")
        assertEquals("25.00%", button.text)
        button.performClick() // after the download the button installs again
        assertEquals(Intent.ACTION_VIEW, nextStarted()!!.action)
    }

    @Test
    fun aFailedDownloadSaysSoAndTheNextTapsDownloadOnce() {
        val dialog = check(0)
        val button = dialog.text(R.id.dialog_version_update_button)
        // A failure after some progress resets the button to the update label, shows the failure
        // toast and leaves no notification.
        DownloadObserver(dialog, app, "x.apk").run { onNext("25.00"); onError(IOException("connection reset")) }
        assertEquals("立即更新", button.text)
        assertEquals("下载失败，请稍后重试", toastText())
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager::class.java)).size())
        button.performClick()
        button.performClick() // still downloading: no second download into the same file
        waitFor { button.text == "立即安装" }
        // Lets the stub server finish answering before the download requests are counted.
        server.awaitAnswer(1000)
        assertEquals(1, server.requests.count { it.path.contains("/download/") })
    }
}
