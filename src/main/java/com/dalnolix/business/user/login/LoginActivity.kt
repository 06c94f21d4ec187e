package com.dalnolix.business.user.login

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.network.api.ApiManager
import app.user.login.LoginBackClickListener
import app.user.login.UserInfoStore
import app.user.login.WeixinLoginClickListener
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.R
import com.dalnolix.business.user.model.UserInfoItem
import com.dalnolix.business.user.platform.WeixinEntryActivity

/**
 * 微信登录页
 * The button sends the WeChat auth request through WeixinEntryActivity, which finishes at once;
 * WeChat's answer reaches WXEntryActivity, which logs in with the server and sends the user in the
 * "weixinLogin" broadcast received here.
 */
class LoginActivity : CYBaseActivity() {

    lateinit var mBgImage: ImageView
    lateinit var mLogoImage: ImageView
    lateinit var mLoginButton: TextView
    lateinit var mBackButton: View

    /**
     * A null user (no "data" extra) is ignored, so the page stays open for another try.
     */
    private val loginReceiver = WeixinEntryActivity.LoginBroadCastReceiver { user ->
        if (user != null) {
            onLogin(user)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_weixin)
        ToolbarComponent.setStatusBarDarkText(thisActivity)

        mBgImage = findViewById(R.id.activity_login_weixin_bg)
        mLogoImage = findViewById(R.id.activity_login_weixin_logo)
        mLoginButton = findViewById(R.id.activity_login_weixin_button)
        mBackButton = findViewById(R.id.activity_login_back)

        mLoginButton.setOnClickListener(WeixinLoginClickListener(this))
        mBackButton.setOnClickListener(LoginBackClickListener(this))

        ContextCompat.registerReceiver(
            thisActivity,
            loginReceiver,
            IntentFilter("weixinLogin"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Stores the user and its token for the later requests, tells the other pages, and closes.
     */
    private fun onLogin(user: UserInfoItem) {
        hideLoadingDialog()
        UserInfoStore.saveUserInfo(user)
        ApiManager.getApiManager().token = user.token ?: ""
        sendBroadcast(Intent(loginAction).setPackage(packageName))
        finish()
    }

    override fun onDestroy() {
        unregisterReceiver(loginReceiver)
        super.onDestroy()
    }

    companion object {
        /**
         * Sent after a login (MainActivity refreshes its menu on it).
         */
        const val loginAction = "com.dalnolix.action.LOGIN"

        private const val loginCloseAction = "com.dalnolix.action.LOGIN_CLOSE"

        /**
         * Sent after a logout.
         */
        fun getLoginCloseAction(): String = loginCloseAction

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }
    }
}
