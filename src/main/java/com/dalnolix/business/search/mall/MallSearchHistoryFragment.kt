/*
 * Shows and keeps the history of mall search keywords. The companion object stores the history as
 * a JSON array string in SpUtil under one key, newest first. saveWord reads that array, moves the
 * keyword to the front and writes the array back, and clear resets it to an empty array. bindView
 * wires the delete button to ClearHistoryDialogListener and calls refreshHistory. refreshHistory
 * rebuilds one tag per stored word, and each tag passes its word to SearchKeywordClickListener.
 */
package com.dalnolix.business.search.mall

import android.view.View
import androidx.lifecycle.LifecycleEventObserver
import com.cy.cy_tools.ui.fragment.CYBaseFragment
import com.dalnolix.R
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import app.util.SpUtil
import app.search.mall.listener.ClearHistoryDialogListener
import app.search.mall.listener.SearchKeywordClickListener
import app.search.ui.TagViewHolder

class MallSearchHistoryFragment: CYBaseFragment() {
    companion object SearchHistory {
        /**
         * Parses the stored string, falling back to "[]" when nothing is saved, so a first run
         * yields an empty array.
         */
        fun getHistory(): JsonArray {
            return JsonParser.parseString(SpUtil.getString("mall_search_history_list", "[]"))
                .asJsonArray
        }

        fun saveWord(keyword: String) {
            // An empty keyword is never recorded.
            if (keyword.isEmpty()) {
                return
            }
            val list = getHistory()
            // An existing copy is removed before the keyword is prepended, so a repeated keyword
            // moves to the front and is not stored twice; for example, history ["a","b"] plus "b"
            // becomes ["b","a"].
            if (list.find {
                it.asString == keyword
            } != null) {
                list.remove(JsonPrimitive(keyword))
            }
            // The new keyword goes first, which keeps the stored list ordered from newest to
            // oldest.
            val newList = JsonArray().apply {
                add(keyword)
                addAll(list)
            }

            // Keep only the ten most recent keywords
            if (newList.size() > 0xa) {
                for (i in 0xa until  newList.size()) {
                    newList.remove(i)
                }
            }

            SpUtil.putString("mall_search_history_list", newList.toString())
        }

        fun clear() {
            SpUtil.putString("mall_search_history_list", "[]")
        }
    }

    private lateinit var mHistoryHeader: View
    private lateinit var mHistoryDeleteButton: View
    private lateinit var mHistoryFlex: FlexboxLayout

    override fun getLayoutId() = R.layout.fragment_mall_search_history

    override fun getLifecycleEventObserver() = LifecycleEventObserver { source, event ->

    }

    override fun bindView(view: View) {
        mHistoryHeader = view.findViewById(R.id.fragment_mall_search_history_header)
        mHistoryDeleteButton = view.findViewById<View>(R.id.fragment_mall_search_history_delete)
        mHistoryFlex = view.findViewById(R.id.fragment_mall_search_history_flex)

        mHistoryDeleteButton.setOnClickListener(ClearHistoryDialogListener(this))

        refreshHistory()
    }

    fun refreshHistory() {
        // Old tags are removed first so that repeated calls do not stack duplicate tags.
        mHistoryFlex.removeAllViews()
        val history = getHistory()

        // The header and the tag area are hidden together when there is no history and shown
        // together otherwise.
        if (history.size() == 0) {
            mHistoryHeader.visibility = View.GONE
            mHistoryFlex.visibility = View.GONE
        } else {
            mHistoryHeader.visibility = View.VISIBLE
            mHistoryFlex.visibility = View.VISIBLE
        }

        // Visibility is updated even without an attached activity; only the building of tags is
        // skipped.
        val activity = thisActivity ?: return
        history.forEach {
            val tagHolder = TagViewHolder.create(activity)
            val word = it.asString
            tagHolder.itemView.text = word
            mHistoryFlex.addView(tagHolder.itemView)

            // Each listener captures its own word, so tapping a tag passes that word, this
            // fragment and the activity to SearchKeywordClickListener.
            tagHolder.itemView.setOnClickListener(SearchKeywordClickListener(
                word,
                this,
                activity
            ))
        }
    }
}
