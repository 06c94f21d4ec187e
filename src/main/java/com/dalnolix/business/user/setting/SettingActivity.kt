/*
 * Builds the settings screen. onCreate binds the list and logout button, styles the toolbar, and
 * shows the logout button only when UserInfoStore reports a login. onResume rebuilds every setting
 * row, so the push row's on/off value matches the current system state each time the screen
 * returns to the front. Click handling lives in separate click classes, most of them built with
 * this activity. requestLogout, areNotificationsEnabled and openNotificationSettings are public
 * members of that activity.
 */
package com.dalnolix.business.user.setting

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.network.api.ApiManager
import app.network.api.ApiPaths
import app.setting.click.LogoutCallback
import app.setting.click.SettingAboutClick
import app.setting.click.SettingBackClick
import app.setting.click.SettingPushClick
import app.setting.click.SettingLogoutClick
import app.setting.click.SettingPermissionClick
import app.setting.click.SettingVersionClick
import app.setting.click.SettingAgreementClick
import app.user.login.UserInfoStore
import com.cy.cy_tools.R
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.ui.activity.BaseTopBarActivity
import com.cy.cy_tools.widget.SimpleInfoViewHolder
import com.cy.cy_tools.widget.ToolbarComponent
import com.google.gson.JsonObject
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SizeUtils
import com.cy.cy_tools.ui.dialog.SimpleLoadingDialog

class SettingActivity : BaseTopBarActivity() {
    private lateinit var mSettingLayout: ViewGroup
    private lateinit var mLogoutButton: View
    var active = true

    override fun setLayoutResourceId(): Int = R.layout.frg_setting

    /**
     * Shows a loading dialog, then POSTs to the logout path. The with block returns toString(), so
     * the request body is JSON text such as {"token":"..."}. LogoutCallback gets this activity to
     * handle the reply.
     */
    fun requestLogout() {
        getThisActivity().showLoadingDialog(false, SimpleLoadingDialog.CancelableStrategy.Auto)
        ApiManager.getInstance()
            .sendHttpRequest(BaseApiManager.RequestMethod.POST, ApiPaths.UserPaths.logout, LogoutCallback(this), with(JsonObject()) {
                // The token is read from UserInfoStore when the request is made, not cached in
                // this activity.
                addProperty("token", UserInfoStore.userInfo.token)
                toString()
            })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSettingLayout = findViewById(R.id.activity_setting_list)
        mLogoutButton = findViewById(R.id.activity_setting_logout_button)
        mToolbarComponent.mLeftButton.setImageResource(R.drawable.ic_baseline_arrow_grey_24)
        mToolbarComponent.mLeftButton.setOnClickListener(SettingBackClick(this))
        mToolbarComponent.setTitle(getString(R.string.setting))
        mToolbarComponent.mTitle.setTextColor(ContextCompat.getColor(getThisActivity(), R.color.white_50))
        mToolbarComponent.mBar.setPadding(0, 0, 0, 0)
        ToolbarComponent.setStatusBarDarkText(getThisActivity())

        // Login state is checked only once here; onResume does not re-evaluate the button's
        // visibility.
        if (UserInfoStore.isLoggedIn()) {
            mLogoutButton.setOnClickListener(SettingLogoutClick(this))
        } else {
            mLogoutButton.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        refreshSettingItems()
    }

    /**
     * Reports whether notifications are allowed for the whole app. It is not a per-channel check.
     * refreshSettingItems turns it into the push row's value.
     */
    fun areNotificationsEnabled() = NotificationManagerCompat.from(this).areNotificationsEnabled()

    /**
     * 跳转到通知设置页面
     */
    fun openNotificationSettings() {
        // startActivity throws if no settings screen handles the intent. The catch only prints the
        // stack trace and leaves the user on this screen.
        try {
            var intent = Intent()
            //静态变量 SDK_INT，用于获取当前运行的系统版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, applicationContext.packageName)//8.0 及乙上版本
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, applicationInfo.uid)//8.0 及乙上版本
            } else {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", applicationContext.packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
            }
            startActivity(intent)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    fun refreshSettingItems() {
        // Clearing first keeps repeated onResume calls from stacking duplicate rows. Every refresh
        // ends with exactly five rows.
        mSettingLayout.removeAllViews()

        // newInstance gets the parent only for inflation; each row is attached by the explicit
        // addView. The order of these blocks is the on-screen order.
        SimpleInfoViewHolder.newInstance(getThisActivity(), mSettingLayout).apply {
            setContent("隐私协议", "")
            itemView.setOnClickListener(SettingAgreementClick(this@SettingActivity))
            setIcon(R.drawable.ic_baseline_waves_24)
            mSettingLayout.addView(itemView)
        }

        SimpleInfoViewHolder.newInstance(getThisActivity(), mSettingLayout).apply {
            // Shows the installed version name with a V prefix, for example V1.2.3. The value is
            // styled as a badge: 12sp text with 8dp left and right padding.
            setContent("版本号", String.format("V%s", AppUtils.getAppVersionName()))
            itemView.setOnClickListener(SettingVersionClick(this@SettingActivity))
            text.setBackgroundResource(R.drawable.rectangle_3faff_fillx_f14)
            text.setTextColor(ContextCompat.getColor(getThisActivity(), R.color.white_100))
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            text.setPadding(SizeUtils.dp2px(8f),0, SizeUtils.dp2px(8f),0)
            mSettingLayout.addView(itemView)
        }

        SimpleInfoViewHolder.newInstance(getThisActivity(), mSettingLayout).apply {
            setContent("关于我们", "")
            itemView.setOnClickListener(SettingAboutClick(this@SettingActivity))
            setIcon(R.drawable.ic_baseline_waves_24)
            mSettingLayout.addView(itemView)
        }

        SimpleInfoViewHolder.newInstance(getThisActivity(), mSettingLayout).apply {
            // Read at each refresh, so a change made in system settings shows up after returning
            // here.
            setContent("推送设置", if (areNotificationsEnabled()) "开" else "关")
            setIcon(R.drawable.ic_baseline_waves_24)
            itemView.setOnClickListener(SettingPushClick(this@SettingActivity))
            mSettingLayout.addView(itemView)
        }

        SimpleInfoViewHolder.newInstance(getThisActivity(), mSettingLayout).apply {
            setContent("权限管理", "")
            setIcon(R.drawable.ic_baseline_waves_24)
            // The handler is passed as it stands, not built with this activity like the other
            // rows.
            itemView.setOnClickListener(SettingPermissionClick)
            mSettingLayout.addView(itemView)
        }
    }


}
