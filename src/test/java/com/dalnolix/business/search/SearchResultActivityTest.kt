/*
 * Exercises the search result screen against the stub server: opening by link, the placeholder's
 * history, hot words and ad, typed searches, paging and sorting, server-given tabs, tpwd handling,
 * recreation, and the pdd tab's login and authorisation header. open builds the activity from the
 * link startSearch sends and keeps its ActivityController in controller, so later steps can
 * recreate, pause or resume it. Result fragments come from the pager adapter by position. They
 * count as loaded once a search/lists request exists, the list is not refreshing and product rows
 * are present. Expected rows are derived from the stub products, and request bodies are read back
 * with lastSearch. The file also defines measureAndScrollTo, which other tests use to lay out
 * lists.
 */
package com.dalnolix.business.search

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.cy.cy_tools.network.HttpRecyclerListBusiness
import com.dalnolix.R
import com.dalnolix.business.search.SearchResultActivity.SearchListFragment
import com.dalnolix.business.user.login.LoginActivity
import com.dalnolix.business.webview.WebViewActivity
import com.dalnolix.testing.StubServerTest
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.double
import stubserver.int
import stubserver.long
import stubserver.objects
import stubserver.str
import java.net.URL
import java.net.URLEncoder

class SearchResultActivityTest : StubServerTest() {

    /**
     * Every stub product by id; getValue throws on an id the stub data lacks, failing the test.
     */
    private val products by lazy { server.data.array("products").objects().associateBy { it.long("id") } }
    /**
     * Set only by open, so any test that uses controller must call open first.
     */
    private lateinit var controller: ActivityController<SearchResultActivity>

    /** Opens search by the link startSearch sends, with the app's theme. */
    private fun open(word: String = "", userType: String = "", tpwd: String = ""): SearchResultActivity {
        // Only the word is URL-encoded; userType and tpwd go in as given, so a caller passing a
        // tpwd encodes it first.
        val link = "exampleapp://search?word=" + URLEncoder.encode(word, "UTF-8") + "&user_type=$userType&tpwd=$tpwd"
        controller = Robolectric.buildActivity(SearchResultActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        // get() returns the instance before onCreate runs, so the theme is in place before setup
        // inflates the views.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
        // Waits for the adapter because tab() and pager lookups cast or read it.
        return controller.setup().get().also { a -> waitFor { pager(a).adapter != null } }
    }

    private fun pager(a: SearchResultActivity) = a.findViewById<ViewPager>(R.id.activity_search_view_pager)
    private fun tab(a: SearchResultActivity, position: Int) =
        (pager(a).adapter as SearchResultActivity.SearchPageAdapter).getItem(position) as SearchListFragment
    /**
     * Null once the placeholder fragment has been removed, which happens after a search.
     */
    private fun placeholder(a: SearchResultActivity) =
        a.supportFragmentManager.fragments.filterIsInstance<SearchPlaceHolderFragment>().firstOrNull()
    /**
     * Keeps only rows of view type 0, so header rows such as the sort bar are not read as
     * products.
     */
    private fun ids(f: SearchListFragment) = f.mDataAdapter.data.filter { it.androidViewType == 0 }.map { it.id!! }
    private fun lastSearch(): JsonObject = JsonParser.parseString(server.lastRequest("search/lists")!!.body).asJsonObject
    private fun words(flex: FlexboxLayout) = (0 until flex.childCount).map { (flex.getChildAt(it) as TextView).text.toString() }
    private fun edit(a: SearchResultActivity) = a.findViewById<EditText>(R.id.component_search_bar_edit)
    /**
     * Unlike the new-guest check, any status but Refreshing counts, so a list that is loading its
     * next page still counts as loaded.
     */
    private fun loaded(f: SearchListFragment) = server.lastRequest("search/lists") != null &&
        f.mHttpRecyclerListBusiness.status != HttpRecyclerListBusiness.Status.Refreshing && ids(f).isNotEmpty()

    @Test
    fun startSearchOpensThisActivityByItsLink() {
        val host = open()
        SearchResultActivity.startSearch(host, "连衣裙 2024", "2", "tp")
        val intent = shadowOf(host).nextStartedActivity
        // URLEncoder form encoding turns the space into + and percent-encodes the other characters
        // of the word.
        assertEquals("exampleapp://search?word=%E8%BF%9E%E8%A1%A3%E8%A3%99+2024&user_type=2&tpwd=tp", intent.dataString)
        // Resolving the intent proves the manifest routes this link back to the same activity.
        val target = host.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(SearchResultActivity::class.java.name, target.name)
    }

    @Test
    fun placeholderShowsHistoryAndHotWordsAndAHistoryWordSearches() {
        // The repeated word is stored once and moves to the front, so adding A, B, A reads back as
        // A, B.
        listOf("口红", "T恤", "口红").forEach { SearchPlaceHolderFragment.addWord(it) }
        val a = open()
        val p = placeholder(a)!!
        waitFor { p.mHotFlex.childCount > 0 }
        assertEquals(listOf("口红", "T恤"), words(p.mHistoryFlex))
        assertEquals(View.VISIBLE, p.mHistoryHeader.visibility)
        val terms = server.data.obj("search").getAsJsonArray("hot_terms").objects()
        assertEquals(terms.map { it.str("title") }, words(p.mHotFlex))
        // The term with light 1 is drawn in mainColor.
        val lit = terms.indexOfFirst { it.int("light") == 1 }
        assertEquals(ContextCompat.getColor(a, R.color.mainColor), (p.mHotFlex.getChildAt(lit) as TextView).currentTextColor)
        assertEquals(View.VISIBLE, p.mAdvertisement.visibility)

        // Child 1 is the second history word, "T恤", which then fills the edit field and is
        // searched.
        p.mHistoryFlex.getChildAt(1).performClick()
        val list = tab(a, 0)
        waitFor { loaded(list) }
        assertEquals("T恤", edit(a).text.toString())
        // The q field carries the word URL-encoded, not as raw text.
        assertEquals(URLEncoder.encode("T恤", "UTF-8"), lastSearch().get("q").asString)
        assertTrue(ids(list).all { products.getValue(it).str("title").contains("T恤") })
        // Once a search runs, the placeholder fragment is no longer added.
        assertFalse(p.isAdded)
    }

    @Test
    fun hotWordsSearchOrJumpAndTheAdJumps() {
        val a = open()
        val p = placeholder(a)!!
        waitFor { p.mHotFlex.childCount > 0 }
        val terms = server.data.obj("search").getAsJsonArray("hot_terms").objects()
        // an "ad" word opens its target in the app's web view
        val ad = terms.first { it.str("type") == "ad" }
        // Child views follow hot_terms order, so a term's index is its child's index.
        p.mHotFlex.getChildAt(terms.indexOf(ad)).performClick()
        val web = shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals(ad.str("jump_url"), web.getStringExtra("url"))
        // the ad image opens the search place's ad link
        p.mAdvertisement.performClick()
        val adLink = server.data.array("ads").objects().first { it.str("place") == "search" }.str("ad_url")
        // The ad image opens the ad_url of the stub ad whose place is search.
        assertEquals(adLink, shadowOf(a).nextStartedActivity.dataString)
        // a "search" word searches it
        p.mHotFlex.getChildAt(terms.indexOfFirst { it.str("title") == "连衣裙" }).performClick()
        waitFor { loaded(tab(a, 0)) }
        assertEquals(URLEncoder.encode("连衣裙", "UTF-8"), lastSearch().get("q").asString)
        // The ad word clicked earlier is not stored; only the word that actually searched is in
        // history.
        assertEquals(listOf("连衣裙"), SearchPlaceHolderFragment.loadHistory().map { it.asString })
    }

    @Test
    fun clearingHistoryAsksThenEmptiesIt() {
        SearchPlaceHolderFragment.addWord("口红")
        val p = placeholder(open())!!
        p.mHistoryDeleteButton.performClick()
        // The negative button dismisses the dialog and leaves the one word in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(1, SearchPlaceHolderFragment.loadHistory().size())
        p.mHistoryDeleteButton.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The confirmation uses the same message string as deleting favorites.
        assertEquals(p.getString(R.string.alert_selected_favorites_delete), shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(0, SearchPlaceHolderFragment.loadHistory().size())
        // After clearing, the history row has no children and its header is hidden.
        assertEquals(0, p.mHistoryFlex.childCount)
        assertEquals(View.GONE, p.mHistoryHeader.visibility)
    }

    @Test
    fun historyKeepsTheTenNewestWordsOnceEach() {
        (1..12).forEach { SearchPlaceHolderFragment.addWord("w$it") }
        // Trace: after w1 to w12, the ten newest are w12 down to w3. Adding w5 again moves it to
        // the front, still ten, and the empty word below adds nothing.
        SearchPlaceHolderFragment.addWord("w5")
        SearchPlaceHolderFragment.addWord("")
        assertEquals(listOf("w5", "w12", "w11", "w10", "w9", "w8", "w7", "w6", "w4", "w3"),
            SearchPlaceHolderFragment.loadHistory().map { it.asString })
    }

    @Test
    fun typedWordIsSavedReportedAndSearched() {
        loginUser()
        val a = open()
        // an empty word only asks for one
        a.findViewById<View>(R.id.component_search_bar_button).performClick()
        // With an empty edit field, the button only shows this toast.
        waitFor { toastText() == a.getString(R.string.PleaseEnterKeyWords) }
        // The padded input is trimmed before it is saved, reported and searched.
        edit(a).setText("  连衣裙 ")
        edit(a).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = tab(a, 0)
        // Waits for both the results and the user_behavior report before checking either.
        waitFor { loaded(list) && server.lastRequest("user_behavior/index") != null }
        assertEquals(listOf("连衣裙"), SearchPlaceHolderFragment.loadHistory().map { it.asString })
        val report = JsonParser.parseString(server.lastRequest("user_behavior/index")!!.body).asJsonObject
        assertEquals("search", report.get("key").asString)
        assertEquals("连衣裙", report.getAsJsonObject("params").get("word").asString)
        // The first tab searches with user_type 1, yet its results include user_type 1 and 2
        // products.
        assertEquals(1, lastSearch().get("user_type").asInt)
        val expected = products.values.filter { it.str("title").contains("连衣裙") && it.int("user_type") in listOf(1, 2) }
        assertEquals(expected.map { it.long("id") }.sorted(), ids(list).sorted())
    }

    @Test
    fun resultsPageAndSortLikeOtherLists() {
        val a = open("2024新款")
        val list = tab(a, 0)
        waitFor { loaded(list) }
        // The first page holds 20 rows.
        assertEquals(20, ids(list).size)
        // Scrolling to the last row makes the list fetch the next page. All matching products fit
        // in two pages, so pageNumber ends at 2.
        list.mDataRecyclerView.measureAndScrollTo(list.mDataAdapter.data.size - 1)
        val all = products.values.count { it.int("user_type") in listOf(1, 2) }
        waitFor { ids(list).size == all }
        assertEquals(2, lastSearch().get("pageNumber").asInt)
        // the sort header searches the same word again from page 1, in its order
        list.mDataRecyclerView.measureAndScrollTo(0)
        // The sort bar is row 0, and its price control sorts by zk_final_price.
        list.mDataRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(R.id.component_filter_bar_price).performClick()
        waitFor { lastSearch().get("sort").asString == "zk_final_price" && loaded(list) }
        // A sort change restarts from page 1 with the same q, and prices come back ascending.
        assertEquals(1, lastSearch().get("pageNumber").asInt)
        assertEquals(URLEncoder.encode("2024新款", "UTF-8"), lastSearch().get("q").asString)
        val prices = ids(list).map { products.getValue(it).double("zk_final_price") }
        assertEquals(prices.sorted(), prices)
    }

    @Test
    fun tabsComeFromTheServerAndALinkOpensOnItsTab() {
        val a = open("耳机", "3")
        val tabs = server.data.obj("search").getAsJsonArray("search_tabs").objects()
        // Tab titles come from search_tabs in server order.
        assertEquals(tabs.map { it.str("title") }, (0 until pager(a).adapter!!.count).map { pager(a).adapter!!.getPageTitle(it) })
        // The link's user_type 3 selects the tab with that user_type as the current page, and
        // searches there.
        val jd = tabs.indexOfFirst { it.int("user_type") == 3 }
        val list = tab(a, jd)
        waitFor { loaded(list) }
        assertEquals(jd, pager(a).currentItem)
        assertEquals(3, lastSearch().get("user_type").asInt)
        assertTrue(ids(list).all { products.getValue(it).int("user_type") == 3 && products.getValue(it).str("title").contains("耳机") })
        // switching tab searches the word there: the Taobao tab has none
        pager(a).currentItem = 0
        // The tab with user_type 1 searches the same word, and its placeholder shows because the
        // stub data has no match there.
        waitFor { lastSearch().get("user_type").asInt == 1 && tab(a, 0).mPlaceViewHolder.itemView.visibility == View.VISIBLE }
        assertEquals(URLEncoder.encode("耳机", "UTF-8"), lastSearch().get("q").asString)
    }

    @Test
    fun aUserTypeNoTabHasSearchesOnTheFirstTab() {
        // With a user_type that no tab has, a typed word is still searched on tab 0.
        val a = open(userType = "9")
        edit(a).setText("连衣裙")
        edit(a).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { loaded(tab(a, 0)) }
        assertEquals(URLEncoder.encode("连衣裙", "UTF-8"), lastSearch().get("q").asString)
    }

    @Test
    fun aRecreatedPageSearchesATypedWordOnItsRestoredTab() {
        open()
        // recreate replaces the activity, so a is read again from the controller.
        controller.recreate()
        val a = controller.get()
        waitFor { pager(a).adapter != null }
        edit(a).setText("连衣裙")
        edit(a).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Fetched by the tag FragmentPagerAdapter gives its pages, because the restored fragment
        // is the one the fragment manager holds.
        val list = a.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.activity_search_view_pager}:0") as SearchListFragment
        waitFor { loaded(list) }
    }

    @Test
    fun tpwdStaysWithItsOwnTabOnly() {
        // Product 1003's tpwd, encoded because open passes tpwd into the link unchanged.
        val tpwd = products.getValue(1003).str("tpwd")
        val a = open("碎花", "2", URLEncoder.encode(tpwd, "UTF-8"))
        // user_type 2 (Tmall) searches on the first tab; the tpwd's product leads
        waitFor { loaded(tab(a, 0)) }
        // The request carries the tpwd decoded back to its original text, and product 1003 is the
        // first row.
        assertEquals(tpwd, lastSearch().get("tpwd").asString)
        assertEquals(1003L, ids(tab(a, 0)).first())
        pager(a).currentItem = 2
        waitFor { lastSearch().get("user_type").asInt == 3 }
        // On the tab with user_type 3, the tpwd is sent empty.
        assertEquals("", lastSearch().get("tpwd").asString)
    }

    @Test
    fun pddTabSendsToLoginThenToAuthorisationThenLists() {
        val a = open()
        // the tab binds when it is first shown; logged out, its header asks to log in
        pager(a).currentItem = 1
        // Position 1 is the pdd tab; it binds only once shown, so the wait checks isBind first.
        val pdd = tab(a, 1)
        // Logged out, the tab has one header row that asks for login.
        waitFor { pdd.isBind && pdd.mDataAdapter.headerLayoutCount == 1 }
        pdd.mDataAdapter.headerLayout!!.getChildAt(0).performClick()
        waitFor { toastText() == a.getString(R.string.alert_please_login) }
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        // logged in, not bound: the header opens the authorisation page
        loginUser()
        val header = pdd.mDataAdapter.headerLayout!!.getChildAt(0)
        // The old listener is kept so the wait can see the header rebound after the pause and
        // resume.
        val loggedOutClick = shadowOf(header).onClickListener
        controller.pause().resume()
        waitFor { shadowOf(header).onClickListener !== loggedOutClick }
        header.performClick()
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
        val authUrl = shadowOf(a).nextStartedActivity.dataString
        // The authorisation link points at the stub server's host, which lets the test visit it.
        assertTrue(authUrl, authUrl.startsWith(server.baseUrl.substringBefore("/api/")))

        // bound (the page visited): the header goes and the tab lists results
        URL(authUrl).readText()
        controller.pause().resume()
        // After the next resume the header is gone, and searching on this tab uses user_type 4.
        waitFor { pdd.mDataAdapter.headerLayoutCount == 0 }
        edit(a).setText("零食")
        a.findViewById<View>(R.id.component_search_bar_button).performClick()
        waitFor { loaded(pdd) }
        assertEquals(4, lastSearch().get("user_type").asInt)
        assertTrue(ids(pdd).all { products.getValue(it).int("user_type") == 4 })
    }
}

/** Lays the list out on a phone-sized screen with [position] in view (scroll listeners run). */
fun androidx.recyclerview.widget.RecyclerView.measureAndScrollTo(position: Int) {
    // scrollToPosition only records the target; the measure and layout that follow are what place
    // it on the 1080×1920 area.
    scrollToPosition(position)
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
}
