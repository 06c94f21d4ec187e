/*
 * Shows a full-screen transparent dialog that waits for privacy consent, then shows a splash image
 * with a seconds countdown before opening the video page. show() calls showSplashOrPrompt. That
 * method shows the privacy dialog and checks consent again through its callback, or goes straight
 * to showSplashAd. The countdown is a chain of SplashCountdownTask posts on handler, with
 * secondsLeft as the shared state. jumpToMain is the common exit, reached from the countdown, a
 * button or ad tap, or the subscriber's timer. dismiss removes every pending post.
 */
package app.splash

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.splash.listener.PrivacyAgreementDialog
import com.bumptech.glide.Glide
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.ui.dialog.CYDialog
import com.dalnolix.R
import com.dalnolix.business.splash.CommonLaunchItem
import com.dalnolix.business.splash.SplashActivity
import com.dalnolix.business.splash.SplashVideoActivity
import com.blankj.utilcode.util.BarUtils
import app.network.api.ApiManager
import app.network.api.ApiPaths

/**
 * 开屏弹窗
 */
class SplashDialog(val activity: CYBaseActivity) : CYDialog(activity, android.R.style.Theme_NoTitleBar) {

	private lateinit var splashImage: ImageView
	private lateinit var splashButton: TextView
	private lateinit var bottomImage: ImageView

	companion object{
		/**
		 * 打开视频头部内容
		 */
		fun openSplashVideo(activity: CYBaseActivity) {
			// Starts the video page only when it reports it has not been shown yet; otherwise
			// jumpToMain just closes the dialog.
			if (!SplashVideoActivity.isVideoShown()) {
				SplashVideoActivity.start(activity)
			}
		}
	}


	/**
	 * Main-looper handler that holds the countdown chain; clearing it in dismiss, on a new launch
	 * item or on an ad tap stops any pending tick.
	 */
	internal val handler = Handler(Looper.getMainLooper())

	override fun dismiss() {
		super.dismiss()
		handler.removeCallbacksAndMessages(null)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val color = ContextCompat.getColor(activity, android.R.color.transparent)
		window?.let {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				val decorView = it.decorView
				// Asks for dark status bar icons, which exist from API 23.
				decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
			}
			BarUtils.transparentStatusBar(it)
			it.setBackgroundDrawable(ColorDrawable(color))
			it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
			// Lets the layout extend under the system bars so the splash fills the whole screen.
			it.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
			it.statusBarColor = color
			it.decorView.setPadding(0, 0, 0, 0)
			it.decorView.setBackgroundColor(color)
			val attributes = it.attributes
			attributes.gravity = Gravity.CENTER
			attributes.height = WindowManager.LayoutParams.MATCH_PARENT
			attributes.width = WindowManager.LayoutParams.MATCH_PARENT
		}
		setContentView(R.layout.activity_splash)

		splashImage = findViewById(R.id.activity_splash_image)
		splashButton = findViewById(R.id.activity_splash_button)
		bottomImage = findViewById(R.id.activity_splash_bottom_image)
	}

	override fun show() {
		super.show()
		// super.show() has already run onCreate, so the lateinit views are bound before the splash
		// logic reads them.
		showSplashOrPrompt()
	}

	/**
	 * 进入视频页并关闭弹窗
	 */
	internal fun jumpToMain() {
		// the timeout, the countdown and a tap may each get here: only the first goes on
		if (!isShowing) return
		// Opens the video page first, then dismisses, which also cancels any countdown tick still
		// queued.
		openSplashVideo(activity)
		dismiss()
	}


	/**
	 * 展示广告或者弹窗
	 */
	private fun showSplashOrPrompt() {
		// Without consent, only the privacy dialog is shown; the ad path starts once a later check
		// through its callback passes.
		if (PrivacyAgreementDialog.isPrivacyAgreed()) {
			//直接展示广告
			showSplashAd()
		} else {
			//展示弹窗
			val dialog = PrivacyAgreementDialog(activity) { showSplashOrPrompt() }
			dialog.show()
		}
	}

	/**
	 * Remaining seconds; reset to 3 for a new user or to the item's second value, and lowered by
	 * one on each tick.
	 */
	private var secondsLeft = 2
	/**
	 * 更新倒计时
	 */
	internal fun updateCountdown() {
		Log.v("SplashDialog", "processDownTime, ${System.currentTimeMillis()}")
		// Zero ends the chain. Example: starting at 3, three ticks one second apart show 跳过 2, 跳过
		// 1 and 跳过 0, and the fourth call finds 0 and jumps.
		if (secondsLeft == 0) {
			jumpToMain()
			return
		}
		splashButton.setBackgroundResource(com.cy.cy_tools.R.drawable.bg_splash_count_down)
		splashButton.text = String.format("跳过 %d", (secondsLeft - 1))
		secondsLeft -= 1
		// Each call schedules the next, so the chain runs until zero or until the handler is
		// cleared.
		handler.postDelayed(SplashCountdownTask(this), 1000)
	}

	private fun showSplashAd() {
		//倒计时
		splashButton.setOnClickListener(SplashBackClickListener(this))
		//底部Logo
		bottomImage.setImageResource(R.mipmap.ic_splash_bottom_text)


		// On a new user's first launch the flag is cleared, a bundled image is shown and a
		// 3-second countdown starts with no request.
		if (SplashActivity.isNewUserLoadSplash()) {
			SplashActivity.disableNewUserSplash()
			Glide.with(activity).load(R.mipmap.ic_splash_default).into(splashImage)
			secondsLeft = 3
			updateCountdown()
		} else {
			// Otherwise no countdown runs until the item arrives. The subscriber also calls
			// jumpToMain 3 seconds after subscribing, whatever the countdown shows.
			requestSplashInfo { item ->
				handler.removeCallbacksAndMessages(null)
				//修改控件内容
				secondsLeft = item.second ?: 3
				// Restarts from the item's seconds, or 3 when absent. The clear just above keeps a
				// second response from running two chains.
				updateCountdown()
				// Glide cannot load into a destroyed activity, so the image and ad click are
				// skipped there, but the countdown above still runs.
				if (activity.isDestroyed) {
					return@requestSplashInfo
				}
				//加载图片
				Glide.with(activity).load(item.image).into(splashImage)
				//点击跳转
				splashImage.setOnClickListener(SplashItemClickListener(this@SplashDialog, item))
			}
		}
	}

	/**
	 * 获取开屏广告详情
	 */
	private fun requestSplashInfo(callback: (CommonLaunchItem) -> Unit) {
		Log.v("GetSplashInfo", "time  =  ${System.currentTimeMillis()}")
		val subscriber = SplashInfoSubscriber(this, callback)
		// The subscriber passes only a non-null data item to the callback.
		ApiManager.getInstance().sendHttpRequest(BaseApiManager.RequestMethod.GET, ApiPaths.CommonPaths.launch, subscriber)
	}
}
