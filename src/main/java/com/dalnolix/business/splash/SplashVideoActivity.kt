/*
 * Plays a splash page in a WebView while a one-second tick stream, observed by
 * SplashCountdownObserver on the main thread, drives the countdown text. The video settings are
 * fetched from the setting path and passed to SplashVideoLoader. SplashVideoChromeClient is
 * attached to the WebView. The activity is opened only through start(), for a result that
 * SplashActivity reads. The back key is ignored. A shared-preference flag records whether the
 * video has been shown.
 */
package com.dalnolix.business.splash

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.R
import app.network.api.ApiManager
import app.network.api.ApiPaths
import app.splash.listener.SplashCountdownObserver
import app.splash.listener.SplashVideoChromeClient
import app.splash.listener.SplashVideoLoader
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

// 以 startActivityForResult 启动，返回结果由 SplashActivity 处理
class SplashVideoActivity : CYBaseActivity() {
    lateinit var videoView: WebView
    lateinit var countDownText: TextView
    lateinit var container: ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.transparentStatusBar(this)
        setContentView(R.layout.activity_splash_video)
        videoView = findViewById(R.id.activity_splash_video_player)
        countDownText = findViewById(R.id.activity_splash_video_text)
        // The view is looked up as a CardView but kept only as a ViewGroup.
        container = findViewById<CardView>(R.id.activity_splash_video_container)
        val observer = SplashCountdownObserver(this)
        // Emits the values 1 through 11: the first at once and then one per second, so the last
        // arrives at 10 seconds and the stream completes. Ticks are produced on the io scheduler
        // and delivered on the main thread.
        Observable.intervalRange(1L, 11L, 0L, 1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        requestVideoInfo()
        videoView.webChromeClient = SplashVideoChromeClient(this)
    }

    /**
     * Not calling super is what swallows the back press.
     */
    override fun onBackPressed() {
        // 屏弊返回键
    }

    /** Stops the video page before the screen closes. */
    fun stopVideo() {
        videoView.stopLoading()
        // After stopLoading halts any pending load, loading about:blank replaces the current page
        // with an empty one.
        videoView.loadUrl("about:blank")
    }

    private fun requestVideoInfo() {
        val loader = SplashVideoLoader(this)
        ApiManager.getInstance().sendHttpRequest(
            BaseApiManager.RequestMethod.GET,
            ApiPaths.CommonPaths.setting,
            loader
        )
    }

    companion object {
        /**
         * The request code is 12. SplashActivity checks only the result code 13, not this request
         * code.
         */
        fun start(activity: Activity) {
            activity.startActivityForResult(
                Intent(activity, SplashVideoActivity::class.java),
                12
            )
        }

        fun markVideoShown() {
            // SplashActivity's navigateNext calls this only in the releaseDebug build.
            SPUtils.getInstance().put("has_splash_video_show", true)
        }

        fun isVideoShown(): Boolean {
            // The default is false, so the video is offered until this key has been set to true.
            return SPUtils.getInstance().getBoolean("has_splash_video_show", false)
        }
    }
}
