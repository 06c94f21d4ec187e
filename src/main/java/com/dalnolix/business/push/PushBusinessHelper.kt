/*
 * Binds the signed-in device to push delivery for each vendor SDK and switches it between a
 * logged-in and a logged-out topic audience. The token methods get an identifier from the vendor
 * SDK, or the user id for Xiaomi, and pass it with a device label to sendRequestForPushToken,
 * which posts both to the backend as JSON. The topic methods subscribe to one name of a
 * LOGIN/UN_LOGIN pair and drop the other, so the caller must pick the ForLogin or ForLogout
 * variant from the current login state, as PushConfigHelper.initPush does.
 */
package com.dalnolix.business.push

import android.content.Context
import com.dalnolix.BuildConfig
import app.user.login.UserInfoStore
import app.network.api.ApiManager
import app.network.api.ApiPaths
import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.NetResponse
import com.google.gson.JsonObject
import com.heytap.msp.push.HeytapPushManager
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.push.HmsMessaging
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.MiPushClient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import android.util.Log

object PushBusinessHelper {

    /**
     * Each pair is used together: the ForLogin methods subscribe to the LOGIN name and remove the
     * UN_LOGIN name, and the ForLogout methods do the reverse, so both names of a pair must stay
     * distinct.
     */
    var HUAWEI_LOGIN = "base_huawei_login"
    var HUAWEI_UN_LOGIN = "base_huawei_un_login"
    var XIAOMI_LOGIN = "base_xiaomi_login"
    var XIAOMI_UN_LOGIN = "base_xiaomi_un_login"
    var VIVO_LOGIN = "base_vivo_login"
    var VIVO_UN_LOGIN = "base_vivo_un_login"

    fun bindHuaweiToken(context: Context) {
        try {
            // HMS getToken is a blocking call, so it runs in a coroutine; failures inside it are
            // caught by the inner try, because the outer try only covers launching the coroutine.
            GlobalScope.launch {
                try {
                    // Only the "dalnolix" flavor has a token request; any other flavor throws
                    // here, the inner catch prints it, and nothing is sent to the backend.
                    val token: String = when (BuildConfig.FLAVOR) {
                        "dalnolix" -> {
                            // 通过instanceId的getToken方法获取到token
                            HmsInstanceId.getInstance(context)
                                .getToken("YOUR_HUAWEI_APP_ID", "HCM")
                        }
                        else -> throw RuntimeException("flavor = dalnolix")
                    }
                    // 将得到的token绑定到用户的推送服务中
                    sendRequestForPushToken("huawei", token)
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * The subscribe and unsubscribe calls are made one after the other without waiting on their
     * results; an exception from either is printed and not rethrown.
     */
    fun bindHuaweiTopicForLogin(context: Context) {
        try {
            val hmsMessaging: HmsMessaging = HmsMessaging.getInstance(context)
            hmsMessaging.subscribe(HUAWEI_LOGIN)
            hmsMessaging.unsubscribe(HUAWEI_UN_LOGIN)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    fun bindHuaweiTopicForLogout(context: Context) {
        try {
            val hmsMessaging: HmsMessaging = HmsMessaging.getInstance(context)
            hmsMessaging.subscribe(HUAWEI_UN_LOGIN)
            hmsMessaging.unsubscribe(HUAWEI_LOGIN)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * There is no try here, so an exception from the SDK reaches the caller; initPush calls this
     * from the OPPO onRegister callback, after registration has finished.
     */
    fun bindOppoToken(context: Context) {
        val token: String = HeytapPushManager.getRegisterID()
        // 将得到的token绑定到用户的推送服务中
        sendRequestForPushToken("oppo", token)
    }

    fun bindVivoToken(context: Context) {
        // On devices where vivo push is not supported, this returns before any token is read or
        // sent.
        if (!PushClient.getInstance(context).isSupport) {
            return
        }
        try {
            // 通过pushClient的getRegId方法获取到token
            val token: String = PushClient.getInstance(context).regId
            // 将得到的token绑定到用户的推送服务中
            sendRequestForPushToken("vivo", token)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    fun bindVivoTopicForLogin(context: Context) {
        if (!PushClient.getInstance(context).isSupport) {
            return
        }
        try {
            // setTopic and delTopic report their outcome only through the callback state, which is
            // logged and not checked.
            PushClient.getInstance(context).setTopic(VIVO_LOGIN) { state ->
                Log.v("VivoPushClient", "state = $state")
            }
            PushClient.getInstance(context).delTopic(VIVO_UN_LOGIN) { state ->
                Log.v("VivoPushClient", "state = $state")
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    fun bindVivoTopicForLogout(context: Context) {
        if (!PushClient.getInstance(context).isSupport) {
            return
        }
        try {
            PushClient.getInstance(context).setTopic(VIVO_UN_LOGIN) { state ->
                Log.v("VivoPushClient", "state = $state")
            }
            PushClient.getInstance(context).delTopic(VIVO_LOGIN) { state ->
                Log.v("VivoPushClient", "state = $state")
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Xiaomi has no token read from the SDK: the user id string is set as the MiPush account and
     * alias, and that same string is sent as push_token. Nothing here catches exceptions.
     */
    fun bindXiaomiToken(context: Context) {
        val user = UserInfoStore.userInfo

        MiPushClient.setUserAccount(context, user.id.toString(), null)
        MiPushClient.setAlias(context, user.id.toString(), null)

        val token = user.id.toString()
        // 将得到的token绑定到用户的推送服务中
        sendRequestForPushToken("xiaomi", token)
    }

    /**
     * Unlike the Huawei methods, the old topic is dropped before the new one is subscribed.
     */
    fun bindXiaomiTopicForLogin(context: Context) {
        MiPushClient.unsubscribe(context, XIAOMI_UN_LOGIN, null)
        MiPushClient.subscribe(context, XIAOMI_LOGIN, null)
    }

    fun bindXiaomiTopicForLogout(context: Context) {
        MiPushClient.unsubscribe(context, XIAOMI_LOGIN, null)
        MiPushClient.subscribe(context, XIAOMI_UN_LOGIN, null)
    }

    /**
     * Builds the body as JSON, e.g. device "vivo" and token "abc" give
     * {"push_token":"abc","push_device":"vivo"}, and posts it to the sendServiceMessage path.
     */
    fun sendRequestForPushToken(device: String, token: String) {
        ApiManager.getInstance().sendHttpRequest(
            BaseApiManager.RequestMethod.POST, ApiPaths.UserPaths.sendServiceMessage,
            object : CommonSubscriber<@JvmSuppressWildcards Any>() {
                // The response is ignored, so a failed bind is not retried or reported here.
                override fun onNext(netResponse: NetResponse<Any>) {
                }
            }, JsonObject().apply {
                addProperty("push_token", token)
                addProperty("push_device", device)
            }.toString()
        )
    }
}
