/*
 * Drives the skip label of the splash video screen from a counting stream. Each emitted number
 * shows the remaining seconds. Completion turns the label into a plain skip button wired to
 * SplashVideoSkipListener.
 */
package app.splash.listener

import com.dalnolix.R
import com.dalnolix.business.splash.SplashVideoActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SplashCountdownObserver(val activity: SplashVideoActivity) : Observer<Any> {
    override fun onComplete() {
        activity.countDownText.text = activity.getString(R.string.splash_video_skip)
        activity.countDownText.setOnClickListener(SplashVideoSkipListener(this))
    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: Any) {
        // Values must be a Number; any other type throws ClassCastException.
        updateCountdown((t as Number).toLong())
    }

    fun updateCountdown(count: Long) {
        // The remaining seconds are 11 minus the count: count 1 shows 10, and count 11 shows 0.
        activity.countDownText.text = "${activity.getString(R.string.splash_video_skip)}（${11 - count}秒）"
    }

    override fun onError(e: Throwable) {

    }

}
