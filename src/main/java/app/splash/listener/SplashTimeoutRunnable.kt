/*
 * Runnable that calls the splash activity's updateCountDown each time it runs.
 */
package app.splash.listener

import com.dalnolix.business.splash.SplashActivity

class SplashTimeoutRunnable(val activity: SplashActivity) : Runnable {
    override fun run() {
        activity.updateCountDown()
    }

}
