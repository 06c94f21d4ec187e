/*
 * Launches the shop list screen under Robolectric against the stub server, once with a shop_id
 * extra and once with a view link. It checks the toolbar title, that the loaded product ids match
 * the stub's products for that shop, and that the card at the top has no arrow and starts nothing
 * when tapped. An unknown id must give a toast and no list fragment. Every check first waits on
 * the list fragment that the private helper finds, because products arrive asynchronously.
 */
package com.dalnolix.business.discount.shop

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.dalnolix.R
import com.dalnolix.business.main.fragment.discount.page.BaseDiscountListFragment
import com.dalnolix.business.main.fragment.discount.page.holderAt
import com.dalnolix.business.main.fragment.discount.page.launch
import com.dalnolix.business.main.fragment.discount.page.productIds
import com.dalnolix.testing.StubServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.long
import stubserver.objects

class ShopDiscountListActivityTest : StubServerTest() {

    /**
     * Returns the first list fragment in the activity's fragment manager, or null if none was
     * added. Inside this class the name shadows Kotlin's listOf, so a call with an activity
     * argument resolves to this helper.
     */
    private fun listOf(activity: ShopDiscountListActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<BaseDiscountListFragment>().firstOrNull()

    @Test
    fun shopListShowsTheShopCardAndItsProducts() {
        val activity = launch<ShopDiscountListActivity>(
            Intent().putExtra("shop_id", 9002L))
        // The list loads from the stub server after launch, so the test waits until the fragment
        // exists and holds at least one product; checking earlier would see an empty list.
        waitFor { listOf(activity)?.productIds()?.isNotEmpty() == true }
        assertEquals("简约男装店", activity.mToolbarComponent.mTitle.text.toString())
        val fragment = listOf(activity)!!
        // Expected ids come from the stub data itself: every product whose shop_id is 9002. Both
        // sides are sorted, so the comparison holds whatever order the server returns.
        val shopProducts = server.data.array("products").objects().filter { it.long("shop_id") == 9002L }.map { it.long("id") }
        assertEquals(shopProducts.sorted(), fragment.productIds().sorted())
        // the card leads the list; on the shop's own page it has no arrow and opens nothing
        assertEquals(30, fragment.mDataAdapter.data.first().androidViewType)
        // holderAt comes from the page package's test helpers; position 0 is the card row whose
        // type, 30, was just checked.
        val card = fragment.mDataRecyclerView.holderAt(0).itemView
        assertEquals("简约男装店", card.findViewById<TextView>(R.id.nameText).text.toString())
        assertEquals(View.GONE, card.findViewById<View>(R.id.arrowText).visibility)
        card.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun shopLinkAndUnknownShop() {
        // A view intent carrying the id in its query is the second entry path; the title must then
        // be that shop's name from the stub.
        val linked = launch<ShopDiscountListActivity>(Intent(Intent.ACTION_VIEW, Uri.parse("dalnolix://shop?id=9003")))
        waitFor { listOf(linked)?.productIds()?.isNotEmpty() == true }
        assertEquals("美妆小铺", linked.mToolbarComponent.mTitle.text.toString())

        val unknown = launch<ShopDiscountListActivity>(Intent().putExtra("shop_id", 1L))
        // For id 1 the screen shows a toast instead of a list. The null check that follows
        // confirms that no list fragment was added.
        waitFor { toastText() == "店铺不存在" }
        assertNull(listOf(unknown))
    }
}
