/*
 * Tests the category product list fragment inside a ListTestHost against the stub server. The
 * checks cover paging until an empty page ends the list, the placeholder for an empty category,
 * the sub-category and shop rows, the sort and coupon filters, and the product cell. Expected
 * values come from the stub's products array, filtered in the same way as the request, and
 * requests are checked by parsing the JSON body of the last youhui/lists call. Rows are told apart
 * by androidViewType: 0 for a product, 10 for sub-categories, 20 for the filter header and 30 for
 * a shop card.
 */
package com.dalnolix.business.main.fragment.discount.page

import android.view.View
import android.widget.TextView
import com.cy.cy_tools.network.HttpRecyclerListBusiness
import com.cy.cy_tools.util.BigDecimalUtils
import com.dalnolix.R
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity
import com.dalnolix.business.discount.detail.model.DiscountProductDetailItem
import com.dalnolix.business.discount.list.DiscountProductListActivity
import com.dalnolix.business.discount.shop.ShopDiscountListActivity
import com.dalnolix.business.main.fragment.discount.model.CateGoryItem
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.discount.page.viewholder.BaseProductViewHolder
import com.dalnolix.business.main.fragment.discount.page.viewholder.ShopItemViewHolder
import com.dalnolix.testing.StubServerTest
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.double
import stubserver.long
import stubserver.objects

class BaseDiscountListFragmentTest : StubServerTest() {

    /**
     * The stub data is read lazily, so it is read when a test first uses it and not when the test
     * class is constructed.
     */
    private val products by lazy { server.data.array("products").objects() }

    /**
     * Builds the param with the category id, is_tag 0 and an optional mutable copy of the
     * sub-categories. It then shows a new fragment in a fresh host and returns both.
     */
    private fun openCategory(cateId: Int, son: List<CateGoryItem>? = null): Pair<ListTestHost, BaseDiscountListFragment> {
        val host = launch<ListTestHost>()
        val param = BaseDiscountListFragment.DiscountListParam().apply {
            this.cateId = cateId
            is_tag = 0
            this.son = son?.toMutableList()
        }
        return host to host.show(BaseDiscountListFragment.newInstance(param))
    }

    /**
     * Parses the body of the most recent list request. It throws if none was made, so callers must
     * wait for one first.
     */
    private fun lastListRequest() = JsonParser.parseString(server.lastRequest("youhui/lists")!!.body).asJsonObject

    @Test
    fun categoryPagesLoadAppendAndEnd() {
        val (_, fragment) = openCategory(1)
        // The first page holds 20 products.
        waitFor { fragment.productIds().size == 20 }
        val body = lastListRequest()
        assertEquals(1, body.get("pageNumber").asInt)
        assertEquals(1, body.get("cid").asInt)
        // the filter header row leads the list
        assertEquals(20, fragment.mDataAdapter.data.first().androidViewType)

        // scrolling near the end loads page 2 (the category's last 5), then an empty page 3 ends it
        fragment.mDataRecyclerView.holderAt(fragment.mDataAdapter.data.size - 1)
        // Binding the last row triggers the load of the next page; 20 + 5 = 25 once page 2
        // arrives.
        waitFor { fragment.productIds().size == 25 }
        assertEquals(2, lastListRequest().get("pageNumber").asInt)
        fragment.mDataRecyclerView.holderAt(fragment.mDataAdapter.data.size - 1)
        // NoData is the list's end state, reached once page 3 comes back empty.
        waitFor { fragment.mHttpRecyclerListBusiness.status == HttpRecyclerListBusiness.Status.NoData }
        // Across all pages, the ids must equal exactly the stub products whose cate_ids contain 1.
        // Sorted lists compare item by item, so a duplicate or a gap between pages fails.
        assertEquals(products.filter { p -> p.getAsJsonArray("cate_ids").any { it.asInt == 1 } }.map { it.long("id") }.sorted(),
            fragment.productIds().sorted())
    }

    @Test
    fun emptyCategoryShowsPlaceholder() {
        val (host, fragment) = openCategory(99)
        // Category 99 has no products in the stub, so once its request is made the placeholder
        // shows the no-more-products text.
        waitFor { server.lastRequest("youhui/lists") != null && fragment.mPlaceViewHolder.itemView.visibility == View.VISIBLE }
        assertEquals(host.getString(R.string.no_more_product), fragment.mPlaceViewHolder.mPlaceholderText.text.toString())
        assertTrue(fragment.productIds().isEmpty())
    }

    @Test
    fun subCategoryAndShopRowsOpenTheirLists() {
        // Sub-categories 11 and 12 under parent 1 make the fragment add the row of type 10 ahead
        // of the filter row.
        val son = listOf(CateGoryItem().apply { id = 11; pid = 1; name = "连衣裙" }, CateGoryItem().apply { id = 12; pid = 1; name = "T恤" })
        val (host, fragment) = openCategory(1, son)
        waitFor { fragment.productIds().isNotEmpty() }
        // row 10 (the sub-categories) comes first, then the filter row
        assertEquals(listOf(10, 20), fragment.mDataAdapter.data.take(2).map { it.androidViewType })
        val grid = fragment.mDataRecyclerView.holderAt(0).itemView.findViewById<android.view.ViewGroup>(R.id.flexLayout)
        assertEquals(2, grid.childCount)
        // Child 1 is the second sub-category, so the list screen must receive id 12 as its
        // serialised category.
        grid.getChildAt(1).performClick()
        val listIntent = shadowOf(host).nextStartedActivity
        assertEquals(DiscountProductListActivity::class.java.name, listIntent.component!!.className)
        assertEquals(12L, (listIntent.getSerializableExtra("category") as CateGoryItem).id)

        // a shop row (row 30) outside the shop's own page opens that shop's list
        val shop = DiscountProductDetailItem().apply { shop_id = 9002; shop_title = "简约男装店"; user_type = 1 }
        // A shop row is inserted by hand at position 0, because the category data has none. Its
        // shop is carried in the item's extra.
        fragment.mDataAdapter.addData(0, ProductDiscountItem().apply { androidViewType = 30; extra = shop })
        val holder = fragment.mDataRecyclerView.holderAt(0) as ShopItemViewHolder
        // a holder bound to a row without a shop shows the next row that has one
        holder.bind(DiscountProductDetailItem())
        // Rebinding with a real shop makes the row visible, fills the name and sets the click
        // target checked below.
        holder.bind(shop)
        val row = holder.itemView
        assertEquals(View.VISIBLE, row.visibility)
        assertEquals("简约男装店", row.findViewById<TextView>(R.id.nameText).text.toString())
        row.performClick()
        val shopIntent = shadowOf(host).nextStartedActivity
        assertEquals(ShopDiscountListActivity::class.java.name, shopIntent.component!!.className)
        // The shop list is opened with the shop_id long extra, the same extra the shop activity
        // test launches with.
        assertEquals(9002L, shopIntent.getLongExtra("shop_id", 0))
    }

    @Test
    fun sortHeaderReloadsFromPageOneInThatOrder() {
        val (host, fragment) = openCategory(2)
        waitFor { fragment.productIds().isNotEmpty() }
        // Without sub-categories, position 0 is the filter header row.
        val header = fragment.mDataRecyclerView.holderAt(0).itemView
        val byId = products.associateBy { it.long("id") }

        // Taps a tab and waits until the last request carries the sort and order and the list is
        // back to Normal. It then checks that page 1 was requested and that the shown products'
        // values for the key are sorted in that direction; for example, prices 9.9, 19.9, 29.9
        // pass for asc.
        fun clickAndCheck(viewId: Int, sort: String, order: String, key: String) {
            header.findViewById<View>(viewId).performClick()
            waitFor { server.lastRequest("youhui/lists")!!.body.contains("\"sort\":\"$sort\"")
                && server.lastRequest("youhui/lists")!!.body.contains("\"order\":\"$order\"") && fragment.productIds().isNotEmpty()
                && fragment.mHttpRecyclerListBusiness.status == HttpRecyclerListBusiness.Status.Normal }
            val body = lastListRequest()
            assertEquals(1, body.get("pageNumber").asInt)
            val values = fragment.productIds().map { byId.getValue(it).double(key) }
            // The message names the failing sort and order. The comparison covers every product on
            // the first page, not just the first two.
            assertEquals("$sort $order", if (order == "asc") values.sorted() else values.sortedDescending(), values)
        }
        // Recommend, sales and newest all sort descending, on commission, volume and update time
        // respectively; price starts ascending.
        clickAndCheck(R.id.component_filter_bar_recommend, "recommend", "desc", "commission")
        clickAndCheck(R.id.component_filter_bar_sale_number, "volume", "desc", "volume")
        clickAndCheck(R.id.component_filter_bar_newest, "updatetime", "desc", "update_time")
        clickAndCheck(R.id.component_filter_bar_price, "zk_final_price", "asc", "zk_final_price")
        // the price tab again turns the order round
        clickAndCheck(R.id.component_filter_bar_price, "zk_final_price", "desc", "zk_final_price")
        // the floating copy shows the same choice
        assertEquals(host.getColor(R.color.filter_tab_selected), fragment.requireOutFilterViewHolder().itemView
            .findViewById<TextView>(R.id.component_filter_bar_price_text).currentTextColor)

        // the coupon toggle keeps the sort and leaves only products with a usable coupon
        (header.findViewById<View>(R.id.component_filter_bar_see_coupon).parent as View).performClick()
        // The wait requires iscoupon 1 together with a non-empty, Normal list. The following check
        // shows that the price sort chosen last is kept.
        waitFor { lastListRequest().get("iscoupon").asInt == 1 && fragment.productIds().isNotEmpty()
            && fragment.mHttpRecyclerListBusiness.status == HttpRecyclerListBusiness.Status.Normal }
        assertEquals("zk_final_price", lastListRequest().get("sort").asString)
        // Every shown product has coupon_can_use 1 in the stub, and fewer products show than
        // category 2 holds, so the filter removed some.
        assertTrue(fragment.productIds().all { byId.getValue(it).long("coupon_can_use") == 1L })
        assertTrue(fragment.productIds().size < products.count { p -> p.getAsJsonArray("cate_ids").any { it.asInt == 2 } })
    }

    @Test
    fun productCellShowsTheProductAndOpensItsDetail() {
        loginUser()
        val (host, fragment) = openCategory(1)
        waitFor { fragment.productIds().isNotEmpty() }
        // Picks the first product row with a usable coupon, so the coupon label is expected to be
        // visible.
        val position = fragment.mDataAdapter.data.indexOfFirst { it.androidViewType == 0 && it.coupon_can_use == 1 }
        val item = fragment.mDataAdapter.data[position]
        val cell = fragment.mDataRecyclerView.holderAt(position) as BaseProductViewHolder
        // endsWith allows text in the name before the title.
        assertTrue(cell.getName().text.toString().endsWith(item.title!!))
        // The main price shows zk_commission_price and the origin price shows zk_final_price; each
        // is compared as formatted by BigDecimalUtils.
        assertEquals(BigDecimalUtils.bigDecimalToString(item.zk_commission_price), cell.getFinalPrice().text.toString())
        assertEquals(BigDecimalUtils.bigDecimalToString(item.zk_final_price), cell.getOriginPrice().text.toString())
        assertEquals(host.getString(R.string.format_discount_number, BigDecimalUtils.bigDecimalToString(item.youhuiquan)),
            cell.getCouponNumber().text.toString())
        assertEquals(View.VISIBLE, cell.getCouponNumber().visibility)
        assertEquals(host.getString(R.string.format_return_number, BigDecimalUtils.bigDecimalToString(item.commission)),
            cell.getReturnAmount().text.toString())
        assertEquals(item.volume, cell.getSaleNumber().text.toString())
        assertEquals(item.discount, cell.getDiscountRatio().text.toString())
        // The tag falls back to the shop title when discount_tag is null.
        assertEquals(item.discount_tag ?: item.shop_title, cell.getDiscountTag()!!.text.toString())

        cell.itemView.performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(DiscountProductDetailActivity::class.java.name, intent.component!!.className)
        // The detail screen receives the product id as the product_id long extra.
        assertEquals(item.id, intent.getLongExtra("product_id", 0))
    }

    @Test
    fun floatingHeaderSitsOnTheShownViewAndFilteringAnEmptyListWorks() {
        val (_, fragment) = openCategory(99)
        waitFor { fragment.mPlaceViewHolder.itemView.visibility == View.VISIBLE }
        // the floating copy of the header is part of the fragment's own view
        assertTrue(fragment.requireOutFilterViewHolder().itemView.parent === fragment.view)
        // a sort chosen on an empty list still asks for page 1 with it
        fragment.applyFilter("volume", "desc", 0)
        // Waits for the chosen sort to reach the request, then checks that paging restarted at
        // page 1 even though the list was empty.
        waitFor { lastListRequest().get("sort").asString == "volume" }
        assertEquals(1, lastListRequest().get("pageNumber").asInt)
    }
}
