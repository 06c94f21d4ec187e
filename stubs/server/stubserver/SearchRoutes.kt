package stubserver

import com.google.gson.JsonElement
import java.net.URLDecoder

/**
 * Search, mall search and the new-guest page: the search tabs, the hot words with the
 * search ad, the keyword search over the products, the keyword search over the malls, the
 * new-guest categories and their products, and the settings (the red-envelope tutorial page).
 * Data: search.json (tabs with the product user_types each covers, hot words, the ad place, the
 * new-guest category tree with the main categories of each child and its price cap, settings),
 * products.json, malls.json, ads.json. (user/getUserPddBindStatus is in JumpRoutes.)
 */
object SearchRoutes : RouteGroup {

    override fun register(s: StubServer) {
        val search = s.data.obj("search")
        val products = { s.data.array("products").objects() }

        // -> {"list": [{"user_type", "title"}]}
        s.post("common/search_tab") { mapOf("list" to search.get("search_tabs")) }
        // -> {"res": the hot words, "ad": the first ad of the search place, or null}
        s.post("search_term/get") {
            val ad = s.data.array("ads").objects().firstOrNull { it.str("place") == search.str("ad_place") }
            mapOf("res" to search.get("hot_terms"), "ad" to ad)
        }
        // {pageNumber, pageSize, q (URL-encoded), sort, order, iscoupon, tpwd, user_type}
        //  -> {"list": the page, "total"}: products whose title or shop has every word of q, of the
        //     platforms of the tab's user_type; the product of tpwd comes first
        s.post("search/lists") { req ->
            val q = req.str("q")?.let { URLDecoder.decode(it, "UTF-8").trim() }
            if (q.isNullOrEmpty()) fail("请输入搜索关键词")
            val words = q.split(Regex("\\s+"))
            val userType = req.int("user_type", 0)
            val types = search.getAsJsonObject("tab_user_types").get(userType.toString())?.asJsonArray?.map { it.asInt }
                ?: if (userType == 0) null else listOf(userType)
            val couponOnly = req.int("iscoupon", 0) == 1
            val tpwd = req.str("tpwd")
            val byTpwd = products().filter { tpwd != null && it.str("tpwd") == tpwd }
            val found = products().filter { p ->
                (types == null || p.int("user_type") in types)
                    && words.all { p.str("title").contains(it, true) || p.str("shop_title").contains(it, true) }
                    && (!couponOnly || p.int("coupon_can_use") == 1)
            }
            val all = byTpwd + ListRoutes.sorted(found, req).filter { it !in byTpwd }
            mapOf("list" to req.page(all), "total" to all.size)
        }
        // {"keyword"} -> [MallItem]: the malls whose title has the keyword
        s.post("mall/search") { req ->
            val keyword = req.str("keyword")?.trim()
            if (keyword.isNullOrEmpty()) fail("请输入搜索内容")
            s.data.array("malls").objects().flatMap { it.getAsJsonArray("list").objects() }
                .filter { it.str("title").contains(keyword, true) }
                .map { s.gson.fromJson(it.toString().replace("{host}", s.host), JsonElement::class.java) }
        }
        // {"type": "new_guest"} -> the new-guest category with its children (the tabs)
        s.post("category") { req ->
            when (val type = req.str("type") ?: fail("缺少分类类型")) {
                "new_guest" -> search.get("new_guest")
                else -> fail("未知的分类类型: $type")
            }
        }
        // {pageNumber, pageSize, cate_id (a child of new_guest), filter_type new|high|low}
        //  -> {"list", "total"}: the products under the price cap of that child's main categories,
        //     newest first, or by price high to low / low to high
        s.post("youhui/new_user_zero") { req ->
            val guest = search.getAsJsonObject("new_guest")
            val cateId = req.long("cate_id", 0)
            val child = guest.getAsJsonArray("son").objects().firstOrNull { it.long("id") == cateId }
                ?: fail("分类不存在")
            val cates = child.getAsJsonArray("cate_ids").map { it.asLong }
            val found = products().filter { p ->
                p.double("zk_commission_price") <= guest.double("max_price")
                    && (cates.isEmpty() || p.getAsJsonArray("cate_ids").any { it.asLong in cates })
            }
            val all = when (val filter = req.str("filter_type") ?: "new") {
                "new" -> found.sortedByDescending { it.long("update_time") }
                "high" -> found.sortedByDescending { it.double("zk_final_price") }
                "low" -> found.sortedBy { it.double("zk_final_price") }
                else -> fail("不支持的筛选: $filter")
            }
            mapOf("list" to req.page(all), "total" to all.size)
        }
        // -> the settings: "red_envelopes", the new-guest tutorial page
        s.get("common/setting") { search.get("setting") }
    }
}
