/*
 * Sets up push once at app start by choosing a single vendor from the ROM checks, in the order
 * Huawei, vivo, OPPO or OnePlus, and otherwise Xiaomi as the fallback. Only the first matching
 * branch runs; it starts that vendor's SDK and then calls PushBusinessHelper to bind a token and
 * the login or logout topic, using UserInfoStore.isLoggedIn. setHmsPushConfig is separate: it
 * gives the AGConnect SDK its configuration as JSON built in memory, in place of reading it from a
 * file.
 */
package com.dalnolix.business.push

import android.app.Application
import android.content.Context
import com.dalnolix.BuildConfig
import android.util.Log
import app.user.login.UserInfoStore
import com.google.gson.JsonObject
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.agconnect.config.LazyInputStream
import com.huawei.hms.push.HmsMessaging
import com.vivo.push.PushClient
import com.blankj.utilcode.util.RomUtils
import com.xiaomi.mipush.sdk.MiPushClient
import java.io.ByteArrayInputStream

object PushConfigHelper {

    fun initPush(application: Application) {
        if (RomUtils.isHuawei()/*默认初始化华为推送*/) {
            try {
                val hmsMessaging = HmsMessaging.getInstance(application)
                // With auto init on, HMS creates the token itself; logged-out users only get the
                // logout topic, and no token is sent.
                hmsMessaging.isAutoInitEnabled = true
                // 如果已经登陆，则注册登陆推送服务，如果未登陆，注册登出推送服务
                if (UserInfoStore.isLoggedIn()) {
                    PushBusinessHelper.bindHuaweiToken(application)
                    PushBusinessHelper.bindHuaweiTopicForLogin(application)
                } else {
                    PushBusinessHelper.bindHuaweiTopicForLogout(application)
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        } else if (RomUtils.isVivo()/*默认初始化vivo推送*/) {
            // The vivo branch has no try, so an exception from initialize or turnOnPush reaches
            // the caller; the turnOnPush result is only logged.
            PushClient.getInstance(application).initialize()
            Log.v("PushConfigHelper", "vivo isSupport = ${PushClient.getInstance(application).isSupport}")
            PushClient.getInstance(application).turnOnPush { state ->
                Log.v("VivoPushClient", "state = $state")
            }
            // 如果已经登陆，则注册登陆推送服务，如果未登陆，注册登出推送服务
            if (UserInfoStore.isLoggedIn()) {
                PushBusinessHelper.bindVivoToken(application)
                PushBusinessHelper.bindVivoTopicForLogin(application)
            } else {
                PushBusinessHelper.bindVivoTopicForLogout(application)
            }
        } else if (RomUtils.isOppo() || RomUtils.isOneplus()/*默认初始化oppo推送*/) {
            // Only a false result stops here; if isSupportPush throws, the exception is printed
            // and init and register still run.
            try {
                // 需要判断当前设备是否支持推送
                if (!HeytapPushManager.isSupportPush()) {
                    return
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            HeytapPushManager.init(application, true)
            // Registration finishes asynchronously, so the token is bound in onRegister and not
            // right after this call. The registerID argument is not used: bindOppoToken reads the
            // id again from HeytapPushManager.
            HeytapPushManager.register(application, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", object : ICallBackResultService {
                override fun onRegister(responseCode: Int, registerID: String?) {
                    // For a logged-out user on OPPO nothing is bound, because no topic calls exist
                    // for this vendor.
                    if (UserInfoStore.isLoggedIn()) {
                        PushBusinessHelper.bindOppoToken(application)
                    }
                }

                // The remaining callbacks are required by the interface and do nothing.
                override fun onUnRegister(responseCode: Int) {
                }

                override fun onGetPushStatus(responseCode: Int, status: Int) {
                }

                override fun onGetNotificationStatus(responseCode: Int, status: Int) {
                }

                override fun onSetPushTime(responseCode: Int, pushTime: String?) {
                }
            })
        } else {
            // 默认初始化小米推送

            // 判断用户是否已经登录，根据登录状态确定业务主题
            if (UserInfoStore.isLoggedIn()) {
                // The token and topics are bound before registerPush and enablePush run.
                PushBusinessHelper.bindXiaomiToken(application)
                PushBusinessHelper.bindXiaomiTopicForLogin(application)
            } else {
                PushBusinessHelper.bindXiaomiTopicForLogout(application)
            }

            // Only the "dalnolix" flavor registers with MiPush; other flavors skip registration
            // but still reach enablePush.
            when (BuildConfig.FLAVOR) {
                "dalnolix" -> {
                    MiPushClient.registerPush(application, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY")
                }
            }
            MiPushClient.enablePush(application)
        }
    }

    fun setHmsPushConfig(application: Application) {
        // The overlay stream supplies the values that the AGConnect SDK would otherwise take from
        // its configuration file.
        AGConnectServicesConfig.fromContext(application).overlayWith(object : LazyInputStream(application) {
            override fun get(context: Context?): ByteArrayInputStream? {
                // agcgw holds a primary and a backup gateway host.
                val agcgw: JsonObject = JsonObject().apply {
                    addProperty("backurl", "connect-drcn.dbankcloud.cn")
                    addProperty("url", "connect-drcn.hispace.hicloud.com")
                }
                // For any flavor other than "dalnolix", client holds only cp_id.
                val client: JsonObject = JsonObject().apply {
                    addProperty("cp_id", "YOUR_HUAWEI_CP_ID")
                    when (BuildConfig.FLAVOR) {
                        "dalnolix" -> {
                            addProperty("product_id", "YOUR_HUAWEI_PRODUCT_ID")
                            addProperty("client_id", "YOUR_HUAWEI_CLIENT_ID")
                            addProperty("client_secret", "YOUR_HUAWEI_CLIENT_SECRET")
                            addProperty("app_id", "YOUR_HUAWEI_APP_ID")
                            addProperty("package_name", application.packageName)
                            addProperty("api_key", "YOUR_HUAWEI_API_KEY")
                        }
                    }
                }
                val service: JsonObject = JsonObject().apply {
                    add("analytics", JsonObject().apply {
                        // Both collector hosts go into one comma-separated string value, not a
                        // JSON array.
                        addProperty("collector_url", "datacollector-drcn.dt.hicloud.com,datacollector-drcn.dt.dbankcloud.cn")
                        addProperty("resource_id", "p1")
                        addProperty("channel_id", "")
                    })
                    add("cloudstorage", JsonObject().apply {
                        addProperty("storage_url", "https://agc-storage-drcn.platform.dbankcloud.cn")
                    })
                    add("ml", JsonObject().apply {
                        addProperty("mlservice_url", "ml-api-drcn.ai.dbankcloud.com,ml-api-drcn.ai.dbankcloud.cn")
                    })
                }
                // The JSON is built and encoded as UTF-8 again each time get is called, so every
                // call returns a new stream positioned at its start.
                return JsonObject().apply {
                    add("agcgw", agcgw)
                    add("client", client)
                    add("service", service)
                    addProperty("region", "CN")
                    addProperty("configuration_version", "1.0")
                }.toString().byteInputStream(Charsets.UTF_8)
            }
        })
    }
}
