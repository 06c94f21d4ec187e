/*
 * Configures the shared HTTP client. Each time the header map is built it carries channel name,
 * app id, app version code and device number, and the query map carries the token; POST bodies are
 * sent as JSON. A single instance lives in the companion, and init must run before any getter.
 * deviceNumber and token are read each time these maps are built, so assigning them later affects
 * the requests built after that.
 */
package app.network.api

import android.util.Log
import com.cy.cy_tools.network.BaseApiManager
import com.blankj.utilcode.util.AppUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import java.util.LinkedHashMap

/**
 * The base URL comes from the api.base system property, falling back to the built-in default.
 */
class ApiManager(private val commonParam: CommonParam) : BaseApiManager<String>(System.getProperty("api.base", "https://api.shop.example/api/v2/")) {

    var deviceNumber: String = ""
    var token: String = ""

    override fun putAdditionHeader(): MutableMap<String, String> {
        val map = LinkedHashMap<String, String>()
        map["channelName"] = commonParam.channelName
        map["app-id"] = commonParam.appId
        map["dalnolix-version"] = AppUtils.getAppVersionCode().toString()
        map["deviceNumber"] = deviceNumber
        return map
    }

    override fun putAdditionQueryParam(): MutableMap<String, String> {
        val map = LinkedHashMap<String, String>()
        map["token"] = token
        return map
    }

    /**
     * urlPath is ignored; each body is the given string with the application/json media type.
     */
    override fun createPostData(urlPath: String, postString: String): RequestBody {
        return RequestBody.create(MediaType.parse("application/json"), postString)
    }

    companion object {

        @get:JvmName("instance")
        lateinit var instance: ApiManager

        @JvmStatic
        fun getInstance(): ApiManager = instance

        fun getApiManager(): ApiManager {
            Log.v("SytaLinApiManager", "getINSTANCE = $instance")
            return instance
        }

        fun init(commonParam: CommonParam) {
            instance = ApiManager(commonParam)
            Log.v("BaseApiManager", "init = $instance")
        }
    }

    data class CommonParam(var channelName: String = "",
                           var appId: String = "")
}
