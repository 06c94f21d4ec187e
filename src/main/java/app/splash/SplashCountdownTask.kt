/*
 * Runs one countdown step; updateCountdown posts a new instance each second.
 */
package app.splash

internal class SplashCountdownTask(val dialog: SplashDialog) : Runnable {
    override fun run() {
        dialog.updateCountdown()
    }
}
