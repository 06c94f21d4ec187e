/*
 * Process-wide Application that sets up the following in a fixed order across attachBaseContext
 * and onCreate: crash reporting and upgrades, the API client and saved login token, statistics,
 * the Alibc trade and Kepler SDKs, push and the WeChat API. A static instance exposes the running
 * object, and wxApi and startTime are set once in onCreate and are read-only outside it. Several
 * of these steps catch and print their failures, so startup continues without that piece.
 */
package com.dalnolix.application

import android.content.Context

import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback
import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.ProcessUtils
import com.blankj.utilcode.util.RomUtils
import com.cy.cy_tools.network.BaseApiDBManager
import com.cy.cy_tools.ui.BaseApplication
import com.dalnolix.BuildConfig
import com.dalnolix.R
import com.dalnolix.business.main.MainActivity
import com.dalnolix.business.push.PushConfigHelper
import com.kepler.jd.login.KeplerApiManager
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import app.lifecycle.BetaUpgradeViewListener
import app.lifecycle.ErrorLogConsumer
import app.lifecycle.KeplerInitListener
import app.lifecycle.UnauthorizedErrorHandler
import app.lifecycle.WebViewActivityWatcher
import com.dalnolix.business.clipboard.ClipBoardDialogBusiness
import app.user.login.UserInfoStore
import app.jump.OaidHelper
import app.network.api.ApiManager

import io.reactivex.plugins.RxJavaPlugins

class DApplication: BaseApplication() {


    companion object {
        /**
         * Set early in onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: DApplication
            private set
    }

    var startTime = 0L
        private set
    var status = 1
    lateinit var wxApi: IWXAPI
        private set

    /**
     * Runs before onCreate. The push setup is limited to Huawei ROMs, and any throwable is printed
     * instead of stopping startup.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        if (RomUtils.isHuawei()) try {
            PushConfigHelper.setHmsPushConfig(this) // 配置华为推送相关
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun initActivityCallbacks() {
        registerActivityLifecycleCallbacks(WebViewActivityWatcher())
    }

    fun initAliBaiChuan() {
        try {
            // Init is asynchronous and both callbacks ignore the result, so the only failures seen
            // are those thrown synchronously, which are printed.
            AlibcTradeSDK.asyncInit(
                this,
                object : AlibcTradeInitCallback {
                    override fun onSuccess() {}
                    override fun onFailure(code: Int, msg: String) {}
                }
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun initApiManager() {
        val param = ApiManager.CommonParam()
        param.channelName = channelName
        param.appId = 1.toString()
        ApiManager.init(param)
        // ApiManager.init must come before these getInstance calls, which attach the
        // unauthorized-error handler and store the instance in apiManager.
        ApiManager.getInstance().httpBusinessErrorListener = UnauthorizedErrorHandler()
        BaseApiDBManager.getInstance(this)
        apiManager = ApiManager.getInstance()
    }

    fun initStatistics() {
        // 仅在主进程中初始化统计
        if (ProcessUtils.getCurrentProcessName() == getPackageName()) {
            StatService.setDebugOn(false)
            StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY")
            StatService.autoTrace(this)
            StatService.setAuthorizedState(this, true)
            StatService.setAppChannel(this,
                channelName,
                true)
            // initOaid runs before this in onCreate; an empty OAID is not passed to StatService.
            if (OaidHelper.getOaid().isNotEmpty()) {
                StatService.setOaid(this, OaidHelper.getOaid())
            }
        }
    }

    fun initBugly() {
        // Upgrade settings are assigned before Bugly.init: upgrade dialogs are allowed on
        // MainActivity and use the activity_beat_info layout with BetaUpgradeViewListener.
        Beta.canShowUpgradeActs.add(MainActivity::class.java)
        Beta.upgradeDialogLayoutId = R.layout.activity_beat_info
        Beta.upgradeDialogLifecycleListener = BetaUpgradeViewListener()
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false)
        Bugly.setAppChannel(this, channelName)
    }

    fun initKepler() {
        // Asynchronous start; the outcome is reported to KeplerInitListener.
        KeplerApiManager.asyncInitSdk(this,
            "YOUR_KEPLER_APP_KEY",
            "YOUR_KEPLER_APP_SECRET",
            KeplerInitListener())
    }

    fun initOaid() {
        OaidHelper.init()
    }

    override fun onCreate() {
        super.onCreate()
        // Installed first so RxJava errors that cannot be delivered, including any raised by the
        // init calls below, go to ErrorLogConsumer.
        RxJavaPlugins.setErrorHandler(ErrorLogConsumer.instance)
        startTime = System.currentTimeMillis()
        // Assigned before the init calls so code they reach can read DApplication.instance.
        instance = this
        // Order matters: initApiManager precedes the token restore, and initOaid precedes
        // initStatistics, which reads the OAID.
        initBugly()
        initApiManager()
        initOaid()
        initStatistics()
        initAliBaiChuan()
        initKepler()
        initActivityCallbacks()


        try {
            // Restores the saved token into the already initialised ApiManager. A null token
            // becomes an empty string, and any failure leaves the token as it was.
            val userInfo = UserInfoStore.userInfo
            ApiManager.getInstance().token = userInfo.token ?: ""
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        PushConfigHelper.initPush(this)

        //初始WXapi
        wxApi = WXAPIFactory.createWXAPI(this, BuildConfig.WX_APP_ID, true)

        ClipBoardDialogBusiness.registerCallbacks()
    }
}
