/*
 * Sends a tap on the splash countdown button to the dialog's jumpToMain.
 */
package app.splash

import android.view.View

/**
 * 开屏点击回掉
 */
internal class SplashBackClickListener(val dialog: SplashDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.jumpToMain()
    }
}
