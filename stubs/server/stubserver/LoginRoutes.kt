package stubserver

import com.google.gson.JsonObject
import java.util.Base64
import java.util.Collections
import java.util.WeakHashMap

/**
 * WeChat login, the user's info, the service-message binding (WeChat subscribe answers and push
 * tokens) and the web view's image upload.
 */
object LoginRoutes : RouteGroup {

    /** Per server: the WeChat codes already turned into a user, and the uploaded images. */
    private class State {
        val usedCodes = HashSet<String>()
        val images = ArrayList<ByteArray>()
        val serviceMessages = ArrayList<JsonObject>()
    }

    private val states = Collections.synchronizedMap(WeakHashMap<StubServer, State>())
    private fun state(s: StubServer) = states.getOrPut(s) { State() }

    private val pushDevices = setOf("huawei", "oppo", "vivo", "xiaomi")

    /** The service messages the server was asked to bind (tests read them). */
    fun serviceMessages(s: StubServer): List<JsonObject> = state(s).serviceMessages

    override fun register(s: StubServer) {
        // {"code": C, "type": "release"|"test"} -> {"new_people_status", "userinfo": the new user}:
        // a WeChat code is good for one login only
        s.post("user/weixinlogin") { req ->
            val code = req.str("code") ?: fail("授权失败，缺少code")
            val type = req.str("type") ?: "release"
            if (type != "release" && type != "test") fail("未知的应用类型")
            if (!state(s).usedCodes.add(code)) fail("授权码已使用，请重新登录")
            val user = s.createUser("微信用户" + code.takeLast(4))
            mapOf("new_people_status" to user.info.bool("new_people_status"), "userinfo" to user.info)
        }
        // the logged-in user: {"new_people_status", "info"}
        s.any("user/info", needsUser = true) { req ->
            mapOf("new_people_status" to req.user.info.bool("new_people_status"), "info" to req.user.info)
        }
        // a push token {"push_token", "push_device"} or a WeChat subscribe answer (the SDK's
        // SubscribeMessage.Resp fields + "type"); kept for the user of the token, if any
        s.post("user/send_service_message") { req ->
            val message = req.body.deepCopy()
            when {
                req.str("push_token") != null -> {
                    if (req.str("push_device") !in pushDevices) fail("未知的推送渠道")
                }
                req.str("templateID") != null -> {
                    if (req.int("errCode", -1) != 0) fail("订阅未成功")
                    if (req.str("openId") == null) fail("缺少openId")
                }
                else -> fail("参数错误")
            }
            req.userOrNull?.let { message.addProperty("user_id", it.id) }
            synchronized(states) { state(s).serviceMessages.add(message) }
            null
        }
        // {"base64_image_content": a data: URI, plain base64, or an http(s) image address} ->
        // {"url"}: the decoded image is kept and served at /index/image_local?id=N; an address
        // is already a URL
        s.post("common/image_local") { req ->
            val content = req.str("base64_image_content")?.trim() ?: fail("图片不能为空")
            val url = if (content.startsWith("http://") || content.startsWith("https://")) content else {
                val bytes = try {
                    Base64.getMimeDecoder().decode(content.substringAfter("base64,"))
                } catch (e: IllegalArgumentException) {
                    fail("图片格式错误")
                }
                if (bytes.isEmpty()) fail("图片格式错误")
                val id = synchronized(states) { state(s).images.add(bytes); state(s).images.size }
                s.host + "/index/image_local?id=$id"
            }
            JsonObject().apply { addProperty("url", url) }
        }
        s.page("/index/image_local") { req ->
            val images = state(s).images
            val id = req.int("id", 0)
            if (id !in 1..images.size) fail("图片不存在", status = 404)
            Raw(images[id - 1], "image/png")
        }
    }
}
