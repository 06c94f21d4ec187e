package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The user pages: the user centre's menu, questions, amounts, free-buy status and recent
 * orders; the orders by status; the collect and browse lists with their deletes; the messages;
 * logout; the version check.
 * Data: user.json (menu, questions, the orders and messages a new user starts with, free-buy rule,
 * version), products.json.
 * Per user: "orders" and "messages" (made from user.json on first use), "browses" ({"browse_id",
 * "createtime"}, newest first; youhui/show records one), "message_receive"; the collects are
 * DetailRoutes.collects.
 */
object UserRoutes : RouteGroup {

    private const val HOUR = 3600L

    private fun now() = System.currentTimeMillis() / 1000

    private fun money(v: Double): BigDecimal = BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP)

    /** A product the user viewed: it moves to the top of the browse list. */
    fun recordBrowse(user: User, id: Long) {
        val list = user.list<JsonObject>("browses")
        list.removeAll { it.long("browse_id") == id }
        list.add(0, JsonObject().apply {
            addProperty("browse_id", id)
            addProperty("createtime", now())
        })
    }

    /** The user's orders (OrderListItem), newest first; made from user.json on first use. */
    fun orders(s: StubServer, user: User): MutableList<JsonObject> = user.state("orders") {
        val config = s.data.obj("user")
        val descriptions = config.getAsJsonObject("order_descriptions")
        val start = now()
        java.util.concurrent.CopyOnWriteArrayList(config.getAsJsonArray("orders").objects().mapIndexedNotNull { i, o ->
            val p = s.product(o.long("product_id")) ?: return@mapIndexedNotNull null
            val status = o.int("status")
            val paytime = start - o.long("hours_ago") * HOUR
            JsonObject().apply {
                addProperty("id", user.id * 100 + i + 1)
                addProperty("orderid", "%d%06d".format(paytime, user.id * 100 + i + 1))
                addProperty("status", status)
                addProperty("title", p.str("title"))
                addProperty("url", p.str("item_url"))
                addProperty("logo", p.str("pict_url"))
                addProperty("commission", money(p.double("commission")))
                addProperty("payamount", money(p.double("zk_commission_price")))
                addProperty("amount", money(if (status == -1) 0.0 else p.double("commission")))
                addProperty("total_commission", money(p.double("commission") + o.double("subsidy")))
                addProperty("subsidy", money(o.double("subsidy")))
                addProperty("deposit_price", money(o.double("deposit_price")))
                addProperty("subsidy_status", o.bool("subsidy_status"))
                addProperty("description", descriptions.str(status.toString()))
                addProperty("clicktime", paytime - 600)
                addProperty("paytime", paytime)
                addProperty("tk_earning_time", if (status == 2) paytime + 7 * 24 * HOUR else 0)
                add("buy_again", o.getAsJsonObject("buy_again").deepCopy().apply {
                    add("data", JsonObject().apply { addProperty("id", p.long("id")) })
                })
            }
        }.sortedByDescending { it.long("paytime") })
    }

    /** The user's messages, newest first; made from user.json on first use. */
    fun messages(s: StubServer, user: User): MutableList<JsonObject> = user.state("messages") {
        val start = now()
        java.util.concurrent.CopyOnWriteArrayList(s.data.obj("user").getAsJsonArray("messages").objects().mapIndexed { i, m ->
            JsonObject().apply {
                addProperty("id", i + 1)
                addProperty("title", m.str("title"))
                addProperty("content", m.str("content"))
                addProperty("createtime", start - m.long("hours_ago") * HOUR)
                addProperty("is_read", m.int("is_read"))
            }
        })
    }

    /** {"delete_id": [ids], "info_type": 1}: the ids to remove, else the request fails. */
    private fun deleteIds(req: Request): Set<Long> {
        val ids = req.body.get("delete_id") as? JsonArray
        if (ids == null || ids.size() == 0) fail("请选择要删除的商品")
        if (req.int("info_type", 0) != 1) fail("参数错误")
        return ids.map { it.asLong }.toSet()
    }

    /** A collect or browse entry as the list shows it: the product with the time it was added. */
    private fun entry(s: StubServer, e: JsonObject): JsonObject? = s.product(e.long("browse_id"))?.let { p ->
        JsonObject().apply {
            listOf("id", "user_type", "title", "pict_url", "item_url", "zk_final_price", "zk_commission_price",
                "commission", "coupon_can_use", "youhuiquan", "goods_sign", "discount", "coupon_share_url",
                "volume", "quanlimit").forEach { k -> p.get(k)?.let { add(k, it) } }
            addProperty("inputtime", e.long("createtime"))
        }
    }

    private fun entries(s: StubServer, req: Request, list: List<JsonObject>): Map<String, Any?> {
        val all = list.mapNotNull { entry(s, it) }
        return mapOf("total" to all.size, "list" to req.page(all))
    }

    /** Whether the user receives messages: 1 yes, 0 no (message/setReceiveStatus). */
    private fun receiveStatus(user: User) = user.state("message_receive") { java.util.concurrent.atomic.AtomicInteger(1) }

    override fun register(s: StubServer) {
        val config = s.data.obj("user")

        // the user centre's menu grid: {"list": [UserMenuItem]}
        s.post("common/me_menu") { listPackage(config.getAsJsonArray("me_menu").objects()) }

        // the user centre's questions: {"data": [{"id", "title", "url"}]}
        s.get("question/recommend") { mapOf("data" to config.getAsJsonArray("questions")) }

        // {"info": {"predict": the rebates on their way, "balance": the rebates arrived,
        // "red_packet": the subsidies arrived, "coin": the user's score}}
        s.post("money/info", needsUser = true) { req ->
            val orders = orders(s, req.user)
            fun sum(status: Int, field: String) = orders.filter { it.int("status") == status }
                .fold(BigDecimal.ZERO.setScale(2)) { a, o -> a + money(o.double(field)) }
            mapOf("info" to mapOf(
                "predict" to sum(1, "commission"),
                "balance" to sum(2, "commission"),
                "red_packet" to sum(2, "subsidy"),
                "coin" to req.user.info.long("score")))
        }

        // the new-guest free-buy progress: status while the user is new; the subsidised orders
        // finished out of order_num
        s.get("user/getFreeBuyStatus", needsUser = true) { req ->
            val rule = config.getAsJsonObject("free_buy")
            val done = orders(s, req.user).count { it.bool("subsidy_status") && it.int("status") == 2 }
            mapOf("status" to req.user.info.bool("new_people_status"),
                "order_num" to rule.int("order_num"),
                "has_completed_order_num" to done.coerceAtMost(rule.int("order_num")),
                "red_envelopes_url" to rule.str("red_envelopes_url"),
                "subsidy" to money(rule.double("subsidy")))
        }

        // the orders still being tracked (status 1), newest first: [LastOrderItem]
        s.post("order/last_order", needsUser = true) { req ->
            orders(s, req.user).filter { it.int("status") == 1 }.take(5).map { o ->
                JsonObject().apply {
                    listOf("id", "title", "url", "logo", "payamount", "commission", "paytime").forEach { add(it, o.get(it)) }
                }
            }
        }

        // {"pageNumber", "pageSize", "status"?: 1 即将到账, 2 已到账, -1 无效} -> {"total", "list"}
        s.post("order/by_user", needsUser = true) { req ->
            val status = req.str("status")?.toIntOrNull()
            if (req.str("status") != null && status !in setOf(1, 2, -1)) fail("订单状态错误")
            val list = orders(s, req.user).filter { status == null || it.int("status") == status }
            mapOf("total" to list.size, "list" to req.page(list))
        }

        // the collects (center/collect/add) and the products viewed, newest first, paged
        s.post("center/collect/lists", needsUser = true) { req ->
            entries(s, req, DetailRoutes.collects(req.user).filter { it.str("info_type") == "1" })
        }
        s.post("center/browse/lists", needsUser = true) { req ->
            entries(s, req, req.user.list("browses"))
        }
        s.post("center/collect/delete", needsUser = true) { req ->
            val ids = deleteIds(req)
            DetailRoutes.collects(req.user).removeAll { it.str("info_type") == "1" && it.long("browse_id") in ids }
            null
        }
        s.post("center/browse/delete", needsUser = true) { req ->
            val ids = deleteIds(req)
            req.user.list<JsonObject>("browses").removeAll { it.long("browse_id") in ids }
            null
        }

        // {"pageNumber", "pageSize"} -> {"total", "list": [MessageItem], "receive_status"}
        s.post("message/list", needsUser = true) { req ->
            val list = messages(s, req.user)
            mapOf("total" to list.size, "list" to req.page(list),
                "receive_status" to receiveStatus(req.user).get())
        }
        // {"id"}: the message is read
        s.post("message/set_read", needsUser = true) { req ->
            val id = req.long("id", 0)
            val message = messages(s, req.user).firstOrNull { it.long("id") == id } ?: fail("消息不存在")
            message.addProperty("is_read", 1)
            null
        }
        s.post("message/no_read_num", needsUser = true) { req ->
            mapOf("count" to messages(s, req.user).count { it.int("is_read") == 0 })
        }
        // {"status": 1 receive, 0 not}
        s.post("message/setReceiveStatus", needsUser = true) { req ->
            val status = req.int("status", -1)
            if (status != 0 && status != 1) fail("参数错误")
            receiveStatus(req.user).set(status)
            null
        }

        // {"token"}: the token is forgotten
        s.post("user/logout", needsUser = true) { req ->
            if (req.str("token") != req.token) fail("参数错误")
            s.logout(req.token)
            null
        }

        // {"channel_name", "version_code"} -> the newer version, or null when the app is up to date
        s.post("common/version") { req ->
            val code = req.str("version_code")?.toDoubleOrNull()?.toInt() ?: fail("参数错误")
            val version = config.getAsJsonObject("version")
            if (version.int("version_code") > code) version.deepCopy().apply {
                addProperty("channel_name", req.str("channel_name") ?: "")
                addProperty("down_url", StartRoutes.local(s, str("down_url"))) // served by StartRoutes
                if (code < version.int("min_version_code")) addProperty("force_update", 1) // too old: forced
            } else null
        }
    }
}
