package stubserver

import com.google.gson.JsonObject
import java.net.URLDecoder

/**
 * Product lists: the discount list with its filters and sorts, list parameters by type,
 * shops, "guess you like", the 9.9 tabs and the Pinduoduo order link.
 * Data: products.json (each product with every field the cells and the detail page read, plus
 * cate_ids [tab, sub-category], tag_ids, is_today_tj and update_time for the filters; item_url and
 * coupon_share_url are its links), shops.json, lists.json (params by type, three_nine tabs).
 */
object ListRoutes : RouteGroup {

    /** The sorts the list knows: the product field each sorts by, and its default order. */
    private val sorts = mapOf(
        "recommend" to ("commission" to "desc"), "volume" to ("volume" to "desc"),
        "updatetime" to ("update_time" to "desc"), "zk_final_price" to ("zk_final_price" to "asc")
    )

    override fun register(s: StubServer) {
        // {pageNumber, pageSize, cid, is_tag, shop_id, is_today_tj, q, sort, order, iscoupon,
        //  start_price, end_price, ...} -> {"list": the page, "total": all matches}
        s.post("youhui/lists") { req ->
            val all = sorted(filtered(s.data.array("products").objects(), req), req)
            mapOf("list" to req.page(all), "total" to all.size)
        }
        // {"type": T} -> the list parameters of that type (merged into youhui/lists by the app)
        s.post("common/get_param") { req ->
            val type = req.str("type") ?: fail("缺少参数类型")
            s.data.obj("lists").getAsJsonObject("params").get(type) ?: fail("未知的参数类型: $type")
        }
        // {"shop_id": N} -> the shop
        s.post("shop/show") { req ->
            val id = req.long("shop_id", 0)
            s.data.array("shops").objects().firstOrNull { it.long("shop_id") == id } ?: fail("店铺不存在")
        }
        // {pageNumber, pageSize[, id]}: Taobao products by sales; with id, those of its category
        s.post("youhui/taobao_like") { req ->
            val products = s.data.array("products").objects()
            val taobao = products.filter { it.int("user_type") == 1 || it.int("user_type") == 2 }
            val id = req.long("id", 0)
            val like = if (id == 0L) taobao else {
                val product = s.product(id) ?: fail("商品不存在")
                val top = product.getAsJsonArray("cate_ids").first().asLong
                taobao.filter { it.long("id") != id && it.getAsJsonArray("cate_ids").any { c -> c.asLong == top } }
            }
            val all = like.sortedByDescending { it.long("volume") }
            mapOf("list" to req.page(all), "total" to all.size)
        }
        // the 9.9 page's tabs: [{"title", "post_data"}]
        s.get("youhui/three_nine") { s.data.obj("lists").get("three_nine") }
        // {"id": N} -> {"buy_url"} for a Pinduoduo product; one earning no rebate also gets the
        // reminder (intro, html) and the label of its collect button (short_intro)
        s.post("pinduoduo/place", needsUser = true) { req ->
            val id = req.long("id", 0)
            val product = s.product(id) ?: fail("商品不存在")
            if (product.int("user_type") != 4) fail("不是拼多多商品")
            JsonObject().apply {
                addProperty("buy_url", product.str("item_url"))
                if (product.double("commission") <= 0.0) {
                    val lists = s.data.obj("lists")
                    addProperty("intro", lists.str("pdd_no_rebate_intro"))
                    addProperty("short_intro", lists.str("pdd_no_rebate_short_intro"))
                }
            }
        }
    }

    private fun filtered(products: List<JsonObject>, req: Request): List<JsonObject> {
        val now = System.currentTimeMillis() / 1000
        val cid = req.str("cid")?.toDoubleOrNull()?.toLong()
        val byTag = req.int("is_tag", 0) == 1
        val shopId = req.str("shop_id")?.toDoubleOrNull()?.toLong()
        // the app sends the keyword URL-encoded
        val q = req.str("q")?.let { try { URLDecoder.decode(it, "UTF-8") } catch (e: Exception) { it } }
        val start = req.str("start_price")?.toDoubleOrNull()
        val end = req.str("end_price")?.toDoubleOrNull()
        val todayOnly = req.int("is_today_tj", 0) == 1
        val couponOnly = req.int("iscoupon", 0) == 1
        return products.filter { p ->
            val price = p.double("zk_commission_price")
            (cid == null || p.getAsJsonArray(if (byTag) "tag_ids" else "cate_ids").any { it.asLong == cid })
                && (shopId == null || p.long("shop_id") == shopId)
                && (!todayOnly || p.int("is_today_tj") == 1)
                && (q.isNullOrBlank() || p.str("title").contains(q.trim(), ignoreCase = true))
                && (start == null || price > start) && (end == null || price <= end)
                && (!couponOnly || (p.int("coupon_can_use") == 1 && p.double("youhuiquan") > 0
                    && p.long("coupon_start_time") < now && p.long("coupon_end_time") > now))
        }
    }

    /** [products] in the request's sort (default updatetime) and order (default the sort's); the search sorts alike. */
    fun sorted(products: List<JsonObject>, req: Request): List<JsonObject> {
        val sort = req.str("sort") ?: "updatetime"
        val (field, defaultOrder) = sorts[sort] ?: fail("不支持的排序: $sort")
        val order = req.str("order") ?: defaultOrder
        if (order != "asc" && order != "desc") fail("不支持的排序方向: $order")
        val byKey = compareBy<JsonObject> { it.double(field) }.thenBy { it.long("id") }
        return products.sortedWith(if (order == "asc") byKey else byKey.reversed())
    }
}
