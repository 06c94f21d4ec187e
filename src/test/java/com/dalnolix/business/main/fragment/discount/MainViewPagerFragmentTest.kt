/*
 * Shows the home tab fragment alone in a FragmentHostActivity and checks it against the stub
 * server. The tests cover the tabs built from the category tree, the stored tree, the category
 * dialog, the top buttons, the message badge fed by broadcast and the refresh on a second home
 * tap. The Before step empties CategoryManager's cached item and pending callbacks, which outlive
 * a single test, so each test fetches the tree anew.
 */
package com.dalnolix.business.main.fragment.discount

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import app.network.api.ApiPaths
import com.cy.cy_tools.network.BaseApiDBManager
import app.main.listener.CategoryDialog
import app.main.listener.CategoryManager
import com.dalnolix.R
import com.dalnolix.business.main.component.MainTabLayout
import com.dalnolix.business.main.fragment.FragmentHostActivity
import com.dalnolix.business.main.fragment.discount.page.BaseDiscountListFragment
import com.dalnolix.business.main.fragment.flow.HomeFlowPageFragment
import com.dalnolix.business.user.login.LoginActivity
import com.dalnolix.business.user.message.MessageCenterActivity
import com.dalnolix.business.webview.WebViewActivity
import com.dalnolix.testing.StubServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MainViewPagerFragmentTest : StubServerTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Titles are read from each tab's custom view through MainTabLayout's view holder, because the
     * tabs carry custom views instead of plain text.
     */
    private fun MainViewPagerFragment.tabTitles() = (0 until tabLayout.tabCount).map {
        MainTabLayout.TabItemViewHolder(tabLayout.getTabAt(it)!!.customView!!).titleView.text.toString()
    }

    private fun showHome(): MainViewPagerFragment {
        // show sets the host activity up fully, so the fragment is resumed before the wait for its
        // tabs.
        val fragment = FragmentHostActivity.show(MainViewPagerFragment())
        waitFor { fragment.tabLayout.tabCount > 0 }
        return fragment
    }

    @Before
    fun forgetCategories() {
        CategoryManager.cachedItem = null
        CategoryManager.pendingCallbacks.clear()
    }

    @Test
    fun tabsComeFromTheCategoryTreeWithOnePagePerCategory() {
        val home = showHome()
        // There are six tabs: a flow page first, then list pages, as the type checks below show.
        assertEquals(listOf("推荐", "女装", "男装", "美妆", "食品", "数码"), home.tabTitles())
        assertTrue(home.pageAdapter.getItem(0) is HomeFlowPageFragment)
        val women = home.pageAdapter.getItem(1) as BaseDiscountListFragment
        // Each list page receives its category as a serialised param in its arguments; here that
        // is category id 1 with its two sub-categories.
        val param = women.arguments!!.getSerializable("discountListParam") as BaseDiscountListFragment.DiscountListParam
        assertEquals(1, param.cateId)
        assertEquals(listOf("连衣裙", "T恤"), param.son!!.map { it.name })

        home.tabLayout.getTabAt(3)!!.select()
        idle()
        assertEquals(3, home.viewPager.currentItem)
        // Selecting tab 3 moves the pager and causes the page fragment at that index to be added.
        assertTrue(home.pageAdapter.getItem(3).isAdded)
    }

    @Test
    fun theTreeIsKeptForTheNextHomeTabEvenWithoutTheNetwork() {
        showHome()
        // the answer is stored off the main thread
        waitFor { BaseApiDBManager.getInstance().queryMessageRaw(ApiPaths.category, 86400000L) != null }
        // Clearing the in-memory tree and moving the API to a different base path means the next
        // home tab can build its tabs only from the answer stored in the database.
        CategoryManager.cachedItem = null
        api.baseUrl = server.baseUrl.replace("/api/v2/", "/offline/")
        val next = FragmentHostActivity.show(MainViewPagerFragment())
        // This is checked without any wait: the six tabs must already be there when show returns.
        assertEquals(6, next.tabLayout.tabCount)
    }

    @Test
    fun aStoredTreeWithoutDataStillFetchesTheTree() {
        val db = BaseApiDBManager.getInstance()
        // The stored entry has a success code but null data under the category path's signature.
        // The fragment must not accept it and must still fetch, reaching six tabs.
        db.insertMessage(db.generateSignature(ApiPaths.category, ""), ApiPaths.category, """{"code":1,"msg":"","data":null}""")
        assertEquals(6, showHome().tabLayout.tabCount)
    }

    @Test
    fun theMoreButtonOpensTheCategoryDialogAndAPickSwitchesTab() {
        val home = showHome()
        home.moreButton.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as CategoryDialog
        val cells = dialog.findViewById<ViewGroup>(R.id.flexLayout)
        // There is one cell per tab, so tapping cell 4 must close the dialog and move the pager to
        // item 4.
        assertEquals(6, cells.childCount)

        cells.getChildAt(4).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertEquals(4, home.viewPager.currentItem)

        // the close button only closes it
        home.moreButton.performClick()
        idle()
        val again = ShadowDialog.getLatestDialog() as CategoryDialog
        again.findViewById<View>(R.id.component_cate_container_close_button).performClick()
        assertFalse(again.isShowing)
        // Closing with the button leaves the pager on item 4 from the earlier pick.
        assertEquals(4, home.viewPager.currentItem)
    }

    @Test
    fun searchHelpAndMessageButtonsOpenTheirScreens() {
        val home = showHome()
        home.searchView.performClick()
        val search = nextStarted()
        assertEquals(Intent.ACTION_VIEW, search.action)
        // An empty search goes out as a view link whose three query parameters are all empty.
        assertEquals("exampleapp://search?word=&user_type=&tpwd=", search.dataString)

        home.descView.performClick()
        val help = nextStarted()
        assertEquals(WebViewActivity::class.java.name, help.component!!.className)
        assertTrue(help.getStringExtra("url")!!.endsWith("/index/fanli/help/course?type=taobaofanli"))

        // Without a login, the message button opens the login screen with a toast; after
        // loginUser, the same tap opens the message centre.
        home.messageButton.performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        assertEquals(app.getString(R.string.user_please_login_your_account), toastText())

        loginUser()
        home.messageButton.performClick()
        assertEquals(MessageCenterActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun theMessageBadgeShowsTheBroadcastCount() {
        val home = showHome()
        home.requireActivity().sendBroadcast(Intent("message_unread_changed").putExtra("message_count", 7))
        idle()
        assertEquals(7, home.messageButton.badgeNumber)
        // A broadcast without the count extra resets the badge to 0, so a missing count is read as
        // 0.
        home.requireActivity().sendBroadcast(Intent("message_unread_changed"))
        idle()
        assertEquals(0, home.messageButton.badgeNumber)
    }

    @Test
    fun tappingTheHomeTabAgainRefreshesTheCurrentPage() {
        val home = showHome()
        waitFor { server.lastRequest("index/discount_list") != null }
        server.requests.clear()
        // On the first tab, refresh reloads through the index request.
        home.refresh()
        waitFor { server.lastRequest("index") != null }

        // On a list page, refresh reloads that page's list from page 1 and does not send the index
        // request, which the final assertion checks.
        home.viewPager.currentItem = 2
        val page = home.pageAdapter.getItem(2) as BaseDiscountListFragment
        waitFor { page.mDataAdapter.data.isNotEmpty() }
        server.requests.clear()
        home.refresh()
        waitFor { server.lastRequest("youhui/lists") != null }
        assertTrue(server.lastRequest("youhui/lists")!!.body.contains("\"pageNumber\":1"))
        assertEquals(null, server.lastRequest("index"))
    }
}
