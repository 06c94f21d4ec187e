/*
 * Checks the mall search screen: an empty keyword, a matching keyword whose row opens the mall, a
 * keyword with no match, and the history list with its clearing dialog. search types a word into
 * the edit field and presses the search button. rows lays the result list out so its child views
 * exist to be read and clicked. historyIsKeptAndCleared opens a fresh activity for each search, so
 * the history it reads must outlive each activity.
 */
package com.dalnolix.business.search.mall

import android.content.DialogInterface
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.dalnolix.R
import com.dalnolix.business.main.fragment.discount.page.launch
import com.dalnolix.business.search.measureAndScrollTo
import com.dalnolix.business.webview.WebViewActivity
import com.dalnolix.testing.StubServerTest
import com.google.android.flexbox.FlexboxLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class MallSearchActivityTest : StubServerTest() {

    /**
     * Idles after launch so the screen's initial work has finished before the test acts.
     */
    private fun open(): MallSearchActivity = launch<MallSearchActivity>().also { idle() }

    private fun search(a: MallSearchActivity, word: String) {
        a.findViewById<EditText>(R.id.search_edit_object).setText(word)
        a.findViewById<View>(R.id.search_button).performClick()
    }

    private fun rows(a: MallSearchActivity): List<View> {
        val list = a.mallSearchFragment.mDataRecyclerView
        // Lays the list out from the top, so only rows that fit the screen are returned as
        // children.
        list.measureAndScrollTo(0)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun keywordListsMatchingMallsAndAMallOpens() {
        val a = open()
        search(a, "")
        waitFor { toastText() == "请输入搜索内容" }
        // An empty keyword only shows a toast and sends no mall/search request.
        assertNull(server.lastRequest("mall/search"))

        search(a, "携程")
        waitFor { a.mallSearchFragment.mallSearchRecyclerAdapter.data.isNotEmpty() }
        // Once results are in, the history fragment is no longer added.
        assertFalse(a.mallSearchHistoryFragment.isAdded)
        val row = rows(a).single()
        assertEquals("携程旅行", row.findViewById<TextView>(R.id.recycler_mall_search_name).text.toString())
        // The ratio is shown with one decimal place and a percent sign.
        assertEquals("4.0%", row.findViewById<TextView>(R.id.recycler_mall_search_ratio).text.toString())
        // the mall opens where its open_style says (the app's web view)
        row.performClick()
        val web = shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // The mall's link is the stub server's host plus the mall path, opened in the web view.
        assertEquals(server.baseUrl.substringBefore("/api/") + "/index/fanli/mall/trip", web.getStringExtra("url"))

        // no match: the empty text
        a.findViewById<EditText>(R.id.search_edit_object).setText("没有这个商城")
        // The keyboard's search action searches just like the button does.
        a.findViewById<EditText>(R.id.search_edit_object).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { a.mallSearchFragment.mPlaceViewHolder.itemView.visibility == View.VISIBLE }
        // With no match, the adapter is empty and the placeholder shows this text.
        assertEquals("没有结果", a.mallSearchFragment.mPlaceViewHolder.mPlaceholderText.text.toString())
        assertEquals(0, a.mallSearchFragment.mallSearchRecyclerAdapter.data.size)
    }

    @Test
    fun historyIsKeptAndCleared() {
        search(open(), "外卖")
        search(open(), "携程")
        search(open(), "外卖")
        val history = open().mallSearchHistoryFragment
        val flex = history.view!!.findViewById<FlexboxLayout>(R.id.fragment_mall_search_history_flex)
        // Three searches with one repeat leave two entries, most recent first.
        assertEquals(listOf("外卖", "携程"), (0 until flex.childCount).map { (flex.getChildAt(it) as TextView).text.toString() })
        // a history word searches it
        flex.getChildAt(1).performClick()
        // A history word sends a request whose body is exactly that keyword.
        waitFor { server.lastRequest("mall/search")?.body == "{\"keyword\":\"携程\"}" }

        val a = open()
        a.findViewById<View>(R.id.fragment_mall_search_history_delete).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(a.getString(R.string.dialog_help_clear_user_data_title), shadowOf(dialog).title.toString())
        // Confirming empties the stored history and hides the header.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(0, MallSearchHistoryFragment.getHistory().size())
        assertEquals(View.GONE, a.findViewById<View>(R.id.fragment_mall_search_history_header).visibility)
    }
}
