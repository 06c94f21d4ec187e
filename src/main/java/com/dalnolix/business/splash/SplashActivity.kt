/*
 * Shows a splash image with a skip countdown, then opens the splash video once or goes to the main
 * screen. On the very first launch the bundled image runs for 3 seconds. Later launches fetch a
 * launch item, whose image and seconds (3 when missing) drive the countdown. The countdown ticks
 * and the skip button both end in navigateNext. navigateNext starts SplashVideoActivity for a
 * result until that video is marked as shown; onActivityResult then moves on to MainActivity. All
 * delayed work is posted on one handler, which is cleared before navigating and on destroy.
 */
package com.dalnolix.business.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.BuildConfig
import com.dalnolix.R
import com.dalnolix.business.main.MainActivity
import app.network.api.ApiManager
import app.network.api.ApiPaths
import app.splash.listener.LaunchInfoObserver
import app.splash.listener.LaunchItemClickListener
import app.splash.listener.SplashSkipListener
import app.splash.listener.SplashTimeoutRunnable

class SplashActivity : CYBaseActivity() {
    lateinit var splashImage: ImageView
    lateinit var splashButton: TextView
    lateinit var bottomImage: ImageView
    /**
     * The handler uses the main looper, so the countdown ticks run on the UI thread and may touch
     * views.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Seconds left on the skip label. It is always reset to 3 or to the item's seconds before the
     * first updateCountDown call.
     */
    var countDown = 2

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 13 from the launched activity moves on (to the main screen: the video
        // has played). Any other result leaves this screen open.
        if (resultCode == 13) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending ticks so no SplashTimeoutRunnable runs after the activity is gone.
        handler.removeCallbacksAndMessages(null)
    }

    fun navigateNext() {
        // Clears any pending tick first, so a later tick cannot start navigation a second time
        // after a skip.
        handler.removeCallbacksAndMessages(null);
        // In the releaseDebug build the video is marked as shown here, so that build always goes
        // straight to MainActivity.
        if (BuildConfig.BUILD_TYPE == "releaseDebug") {
            SplashVideoActivity.markVideoShown()
        }
        if (!SplashVideoActivity.isVideoShown()) {
            SplashVideoActivity.start(getThisActivity())
        } else {
            getThisActivity().startActivity(Intent(getThisActivity(), MainActivity::class.java))
            finish()
        }
    }

    /**
     * Each call either navigates (when countDown is 0) or shows the current count and schedules a
     * tick one second later. Starting from 3, the calls show 跳过 3, 跳过 2 and 跳过 1, and a fourth
     * call navigates.
     */
    fun updateCountDown() {
        if (0 == countDown) {
            navigateNext()
            return
        }

        splashButton.setBackgroundResource(com.cy.cy_tools.R.drawable.bg_splash_count_down)
        splashButton.text = String.format("跳过 %d", countDown)

        countDown -= 1
        handler.postDelayed(SplashTimeoutRunnable(this), 1000L)
    }

    private fun initView() {
        setContentView(R.layout.activity_splash)
        splashImage = findViewById(R.id.activity_splash_image)
        splashButton = findViewById(R.id.activity_splash_button)
        bottomImage = findViewById(R.id.activity_splash_bottom_image)
        splashButton.setOnClickListener(SplashSkipListener(this))
        bottomImage.setImageResource(R.mipmap.logo_text)
        // 首次启动使用默认启动图
        if (isNewUserLoadSplash()) {
            // The flag is cleared before showing, so only the very first launch uses the bundled
            // image and skips the network request.
            disableNewUserSplash()
            Glide.with(getThisActivity()).load(R.mipmap.show_splash).into(splashImage)
            countDown = 3
            updateCountDown()
            return
        }
        requestSplashInfo { item ->
            // 页面已关闭时不再倒计时、不再加载图片
            if (getThisActivity().isFinishing || getThisActivity().isDestroyed) {
                return@requestSplashInfo
            }
            // Removes any pending tick before restarting, so two countdowns never run side by
            // side.
            handler.removeCallbacksAndMessages(null)
            // A null second gives 3. A value of 0 navigates on the first updateCountDown call,
            // before the image is loaded.
            countDown = item.second ?: 3
            updateCountDown()

            Glide.with(getThisActivity()).load(item.image).into(splashImage)
            splashImage.setOnClickListener(LaunchItemClickListener(this, item))
        }
    }

    // 启动页数据请求
    private fun requestSplashInfo(callback: (CommonLaunchItem) -> Unit) {
        Log.v("GetSplashInfo", "time  =  " + System.currentTimeMillis())
        // The request result goes through LaunchInfoObserver, which is handed both this activity
        // and the callback.
        val observer = LaunchInfoObserver(this, callback)
        ApiManager.getInstance().sendHttpRequest(
            BaseApiManager.RequestMethod.GET,
            ApiPaths.CommonPaths.launch,
            observer
        )
    }

    companion object {
        fun isNewUserLoadSplash(): Boolean {
            // The default of true means a missing key counts as a first launch.
            return SPUtils.getInstance().getBoolean("NEW_USER_LOAD_SPLASH", true)
        }

        fun disableNewUserSplash() {
            SPUtils.getInstance().put("NEW_USER_LOAD_SPLASH", false)
        }
    }
}
