package stubserver

import com.google.gson.JsonObject

/**
 * The shared parts: the Taobao and Pinduoduo authorisation of a user, the buy link of a
 * product, the Pinduoduo CPS link and the behaviour statistics. (common/check_platform is in
 * BaseRoutes; mall/get_mall_tips and adspace/place in HomeRoutes.)
 * Per user: tb_bind_status in the user's info (0 none, 1 refused, 2 authorised), "pdd_bind",
 * "events" (the statistics events sent).
 */
object JumpRoutes : RouteGroup {

    /** The authorisation page of [path] (data/jump.json) on this server, for the user of [token]. */
    fun authPage(s: StubServer, path: String, token: String): String = s.host + path + "?token=" + token

    /** Whether the user has authorised Pinduoduo (visited its authorisation page). */
    private fun pddBound(user: User) = user.state("pdd_bind") { java.util.concurrent.atomic.AtomicBoolean(false) }

    override fun register(s: StubServer) {
        val config = s.data.obj("jump")

        // -> {"tb_bind_status", "url": the authorisation page while not authorised}
        s.post("tb/bind/url", needsUser = true) { req ->
            val status = req.user.info.int("tb_bind_status")
            JsonObject().apply {
                addProperty("tb_bind_status", status)
                addProperty("url", if (status == 2) "" else authPage(s, config.str("tb_auth_page"), req.token))
            }
        }
        // the Taobao authorisation page: visiting it authorises the user (refuse=1 refuses)
        s.page(config.str("tb_auth_page"), needsUser = true) { req ->
            val refused = req.bool("refuse", false)
            req.user.info.addProperty("tb_bind_status", if (refused) 1 else 2)
            Raw((if (refused) "已取消淘宝授权" else "淘宝授权成功").toByteArray())
        }
        // -> {"bind": Boolean, "url": the authorisation page while not bound}
        s.get("user/getUserPddBindStatus", needsUser = true) { req ->
            val bound = pddBound(req.user).get()
            mapOf("bind" to bound, "url" to if (bound) "" else authPage(s, config.str("pdd_auth_page"), req.token))
        }
        s.page(config.str("pdd_auth_page"), needsUser = true) { req ->
            pddBound(req.user).set(true)
            Raw("拼多多授权成功".toByteArray())
        }
        // the user's Pinduoduo promotion link (carries the user's id as pid)
        s.get("pinduoduo/get_pinduoduo_cps_url", needsUser = true) { req ->
            mapOf("pdd_cps_url" to config.str("pdd_cps_url").format(req.user.id))
        }
        // {"d_id": product id} -> {"buy_url"}: the product's coupon link, else its item link
        s.post("order/place", needsUser = true) { req ->
            val id = req.long("d_id", 0)
            if (id <= 0) fail("商品不存在")
            val product = s.product(id) ?: fail("商品不存在")
            val url = listOf("coupon_share_url", "item_url", "url").map { product.str(it) }.firstOrNull { it.isNotEmpty() }
                ?: fail("该商品暂无购买链接")
            mapOf("buy_url" to url)
        }
        // {"key": K, "params": {...}}: one statistics event of a logged-in user
        s.post("user_behavior/index", needsUser = true) { req ->
            val key = req.str("key") ?: fail("缺少事件名")
            val event = req.body.deepCopy().apply { addProperty("key", key) }
            req.user.list<JsonObject>("events").add(event)
            null
        }
    }

    /** The statistics events the user of [token] sent, oldest first (tests read them). */
    fun events(s: StubServer, token: String): List<JsonObject> = s.user(token)?.list<JsonObject>("events") ?: emptyList()
}
