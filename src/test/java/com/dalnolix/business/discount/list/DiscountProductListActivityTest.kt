/*
 * Checks DiscountProductListActivity in its three modes: a category passed as an extra, a typed
 * link whose parameters come from common/get_param, and an unknown type. Each test waits for the
 * list fragment to show products, then compares the youhui/lists request and the shown ids with
 * the products served by the test server.
 */
package com.dalnolix.business.discount.list

import android.content.Intent
import android.net.Uri
import com.dalnolix.business.main.fragment.discount.model.CateGoryItem
import com.dalnolix.business.main.fragment.discount.page.BaseDiscountListFragment
import com.dalnolix.business.main.fragment.discount.page.launch
import com.dalnolix.business.main.fragment.discount.page.productIds
import com.dalnolix.testing.StubServerTest
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.int
import stubserver.long
import stubserver.objects

class DiscountProductListActivityTest : StubServerTest() {

    /**
     * Keyed by id so each shown product can be checked against its stored cate_ids and is_today_tj
     * fields.
     */
    private val products by lazy { server.data.array("products").objects().associateBy { it.long("id") } }

    /**
     * Named listOf, so inside this class it hides Kotlin's listOf(). It returns null while no list
     * fragment has been added.
     */
    private fun listOf(activity: DiscountProductListActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<BaseDiscountListFragment>().firstOrNull()

    private fun lastListRequest() = JsonParser.parseString(server.lastRequest("youhui/lists")!!.body).asJsonObject

    @Test
    fun categoryListShowsThatCategory() {
        val category = CateGoryItem().apply { id = 11; pid = 1; name = "连衣裙"; is_tag = 0 }
        val activity = launch<DiscountProductListActivity>(
            Intent().putExtra(DiscountProductListActivity.categoryKey, category))
        assertEquals("连衣裙", activity.mToolbarComponent.mTitle.text.toString())
        waitFor { listOf(activity)?.productIds()?.isNotEmpty() == true }
        // The category id is sent as cid, and every product shown has 11 among its cate_ids.
        assertEquals(11, lastListRequest().get("cid").asInt)
        assertTrue(listOf(activity)!!.productIds().all { id -> products.getValue(id).getAsJsonArray("cate_ids").any { it.asInt == 11 } })
    }

    @Test
    fun typedLinkMergesItsParametersIntoTheList() {
        val link = "dalnolix://discount_list?type=today_special_sale&title=今日特价"
        val activity = launch<DiscountProductListActivity>(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        assertEquals("今日特价", activity.mToolbarComponent.mTitle.text.toString())
        waitFor { listOf(activity)?.productIds()?.isNotEmpty() == true }
        assertEquals("today_special_sale", JsonParser.parseString(server.lastRequest("common/get_param")!!.body).asJsonObject.get("type").asString)
        // The type's parameters are merged into the list request, here as is_today_tj 1.
        assertEquals(1, lastListRequest().get("is_today_tj").asInt)
        assertTrue(listOf(activity)!!.productIds().all { products.getValue(it).int("is_today_tj") == 1 })
    }

    @Test
    fun unknownTypeShowsNoList() {
        val activity = launch<DiscountProductListActivity>(
            Intent(Intent.ACTION_VIEW, Uri.parse("dalnolix://discount_list?type=no_such_type&title=x")))
        // For an unknown type the screen shows a toast naming that type and adds no list fragment,
        // so youhui/lists is never requested.
        waitFor { toastText() == "未知的参数类型: no_such_type" }
        assertNull(listOf(activity))
        assertNull(server.lastRequest("youhui/lists"))
    }
}
