package stubserver

import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The start: the bottom menu, the splash picture, the channel feature, the bind-Taobao
 * banner, the order check of a push, the clipboard match, and the update's APK download.
 * Data: start.json (menu, launch pictures with their time window, channel features, banner, APK),
 * products.json; the orders are UserRoutes.orders, the Taobao authorisation page JumpRoutes'.
 * (common/setting is SearchRoutes', common/version and message/no_read_num UserRoutes', user/info
 * and user/send_service_message LoginRoutes'.)
 */
object StartRoutes : RouteGroup {

    /** The server's own address of a link to the app's host (the APK link of common/version). */
    fun local(s: StubServer, url: String): String =
        s.host + "/" + url.substringAfter("://").substringAfter("/")

    override fun register(s: StubServer) {
        val config = s.data.obj("start")

        // -> {"list": [MainMenuItem]}: the tabs of the bottom bar
        s.post("common/main_menu") { listPackage(config.getAsJsonArray("main_menu").objects()) }

        // -> the launch picture whose time window holds now (CommonLaunchItem), else null
        s.get("common/launch") {
            val now = System.currentTimeMillis() / 1000
            config.getAsJsonArray("launches").objects()
                .firstOrNull { now >= it.long("start_time") && now < it.long("end_time") }
                ?.deepCopy()?.apply { remove("start_time"); remove("end_time") }
        }

        // {"feature": channel} -> [{"open_style", "url"}] of that channel (empty for others)
        s.post("common/channel_feature") { req ->
            val channel = req.str("feature") ?: fail("缺少渠道")
            config.getAsJsonArray("channel_features").objects().filter { it.str("channel") == channel }
                .map { mapOf("open_style" to it.str("open_style"), "url" to it.str("url")) }
        }

        // -> {"image", "type": "baichuan", "value": the authorisation page} while the user has not
        // authorised Taobao, else null (no banner)
        s.get("user/getUserBindStatus", needsUser = true) { req ->
            if (req.user.info.int("tb_bind_status") == 2) null
            else JsonObject().apply {
                addProperty("image", config.getAsJsonObject("bind_banner").str("image"))
                addProperty("type", "baichuan")
                addProperty("value", JumpRoutes.authPage(s, s.data.obj("jump").str("tb_auth_page"), req.token))
            }
        }

        // {"id": order id} -> the user's order (OrderListItem)
        s.post("order/check_order", needsUser = true) { req ->
            val id = req.long("id", 0)
            if (id <= 0) fail("参数错误")
            UserRoutes.orders(s, req.user).firstOrNull { it.long("id") == id } ?: fail("订单不存在")
        }

        // {"content": the copied text} -> {"type": "search", "data": {"title", "user_type",
        // "is_show", "tpwd"}} for the product whose Taobao code or title the text holds, else
        // {"type": "none", "data": null}
        s.post("search/clip_search") { req ->
            val text = req.str("content")?.trim()
            if (text.isNullOrEmpty()) fail("内容不能为空")
            val product = s.data.array("products").objects().firstOrNull { p ->
                p.str("tpwd").let { it.isNotEmpty() && text.contains(it) } ||
                        p.str("title").let { it.length >= 4 && text.contains(it) }
            }
            if (product == null) mapOf("type" to "none", "data" to null)
            else mapOf("type" to "search", "data" to mapOf(
                "title" to product.str("title"),
                "user_type" to product.int("user_type"),
                "is_show" to true,
                "tpwd" to product.str("tpwd")
            ))
        }

        // the update's APK (a zip with a manifest entry), of the size start.json gives
        s.page("/download/" + config.str("apk_name")) {
            val bytes = ByteArrayOutputStream()
            ZipOutputStream(bytes).use { zip ->
                zip.putNextEntry(ZipEntry("AndroidManifest.xml"))
                zip.write(ByteArray(config.int("apk_size")).also { java.util.Random(7).nextBytes(it) })
                zip.closeEntry()
            }
            Raw(bytes.toByteArray(), "application/vnd.android.package-archive")
        }
    }
}
