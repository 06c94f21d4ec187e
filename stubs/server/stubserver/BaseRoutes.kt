package stubserver

import com.google.gson.JsonObject
import java.net.URI

/** Base paths: adverts by place (AdvertisementApi) and the platform of a link (PageJumpUtils.openUrl). */
object BaseRoutes : RouteGroup {
    override fun register(s: StubServer) {
        // {"place": P} -> {"list": [the adverts of that place]} (data/ads.json)
        s.post("index/get_advertisement") { req ->
            val place = req.str("place") ?: fail("缺少广告位置")
            listPackage(s.data.array("ads").objects().filter { it.str("place") == place })
        }
        // {"url": U} -> {"platform": P}: the platform whose host (data/platforms.json) the url has,
        // else the url's scheme
        s.post("common/check_platform") { req ->
            val url = req.str("url") ?: fail("链接不能为空")
            val uri = try { URI(url.trim()) } catch (e: Exception) { fail("链接格式错误") }
            val host = uri.host ?: ""
            val platform = s.data.array("platforms").objects().firstOrNull { p ->
                p.getAsJsonArray("hosts").any { h -> host == h.asString || host.endsWith("." + h.asString) }
            }?.str("platform") ?: uri.scheme ?: fail("链接格式错误")
            JsonObject().apply { addProperty("platform", platform) }
        }
    }
}
