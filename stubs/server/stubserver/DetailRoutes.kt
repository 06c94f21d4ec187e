package stubserver

import com.google.gson.JsonObject

/** The product (products.json) of [id], or null. */
fun StubServer.product(id: Long): JsonObject? = data.array("products").objects().firstOrNull { it.long("id") == id }

/**
 * The product detail and its share screen: a product with the user's collect state (and,
 * for a flash-sale slot, its flash_sale_info), the collect toggle, the feedback reasons and the
 * reports sent, the share material.
 * Data: products.json, detail.json (the feedback reasons).
 * Per user: "collects" ({"info_type", "browse_id", "createtime"}, newest first), "error_reports"
 * ({"error_id", "id"}).
 */
object DetailRoutes : RouteGroup {

    /** The collects of [user], newest first (the collect list reads them too). */
    fun collects(user: User): MutableList<JsonObject> = user.list("collects")

    fun isCollected(user: User?, id: Long): Boolean =
        user != null && collects(user).any { it.str("info_type") == "1" && it.long("browse_id") == id }

    /**
     * A product's flash sale in the slot starting at [start] (seconds): the day's slot of that
     * start, else one hour from it. Status 1 grabbing, 2 over, 3 not started (as HomeRoutes).
     */
    fun flashSaleInfo(s: StubServer, start: Long, nowMillis: Long = System.currentTimeMillis()): JsonObject {
        val now = nowMillis / 1000
        val slot = HomeRoutes.slots(s, nowMillis).firstOrNull { it.start == start } ?: HomeRoutes.Slot(start, start + 3600, "")
        return JsonObject().apply {
            addProperty("end_time", slot.end)
            addProperty("status", slot.saleStatus(now))
        }
    }

    override fun register(s: StubServer) {
        fun productId(req: Request, name: String): Long = req.long(name, 0).also { if (it <= 0) fail("参数错误") }

        // {"id", "flash_sale_start_time"?} -> the product with is_collect (and flash_sale_info);
        // "data": null for an id that no product has
        s.post("youhui/show") { req ->
            val id = productId(req, "id")
            val product = s.product(id)
            if (product != null) req.userOrNull?.let { UserRoutes.recordBrowse(it, id) }
            product?.deepCopy()?.apply {
                addProperty("is_collect", if (isCollected(req.userOrNull, id)) 1 else 0)
                val start = req.long("flash_sale_start_time", 0)
                if (start > 0) add("flash_sale_info", flashSaleInfo(s, start))
            }
        }

        // {"info_type": "1" (a product), "browse_id"} -> {"result": 1 collected now, 0 no more}
        s.post("center/collect/add", needsUser = true) { req ->
            val type = req.str("info_type") ?: fail("参数错误")
            val id = productId(req, "browse_id")
            if (type == "1" && s.product(id) == null) fail("商品不存在")
            val list = collects(req.user)
            val old = list.firstOrNull { it.str("info_type") == type && it.long("browse_id") == id }
            if (old != null) {
                list.remove(old)
                Ok(mapOf("result" to 0), "已取消收藏")
            } else {
                list.add(0, JsonObject().apply {
                    addProperty("info_type", type)
                    addProperty("browse_id", id)
                    addProperty("createtime", System.currentTimeMillis() / 1000)
                })
                Ok(mapOf("result" to 1), "收藏成功")
            }
        }

        // the feedback reasons: {"list": [{"id", "title"}]}
        s.post("common/error_list") { listPackage(s.data.obj("detail").getAsJsonArray("error_reasons").objects()) }

        // {"error_id", "id"}: one feedback report on a product
        s.post("youhui/add_error", needsUser = true) { req ->
            val errorId = req.int("error_id", 0)
            if (s.data.obj("detail").getAsJsonArray("error_reasons").objects().none { it.int("id") == errorId }) fail("请选择问题类型")
            val id = productId(req, "id")
            if (s.product(id) == null) fail("商品不存在")
            req.user.list<JsonObject>("error_reports").add(JsonObject().apply {
                addProperty("error_id", errorId)
                addProperty("id", id)
            })
            null
        }

        // {"id"} -> what the share screen shows
        s.post("youhui/share") { req ->
            val p = s.product(productId(req, "id")) ?: fail("商品不存在")
            JsonObject().apply {
                listOf("id", "title", "commission", "tpwd", "share_download_url", "share_pict_url").forEach { add(it, p.get(it)) }
            }
        }
    }
}
