/*
 * Builds the search page shown before any results: a history tag cloud read from preferences, a
 * hot-search tag cloud and an optional ad image. bindView looks up the views, wires the clear
 * button and draws history at once, then posts the hot-search request with a callback that holds
 * this fragment. bindHotSearch and bindAdvertisement take data that has already been fetched and
 * redraw only their own views. The companion object owns the stored history, so addWord and clear
 * work without a fragment instance, and renderHistory must run again to show their changes.
 */
package com.dalnolix.business.search

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.cy.cy_tools.R
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.PostModelItem
import com.cy.cy_tools.ui.fragment.CYBaseFragment
import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import app.network.api.ApiManager
import app.network.api.ApiPaths
import app.jump.ImageLoader
import app.search.ui.AdvertisementClickListener
import app.search.ui.HistoryClearClickListener
import app.search.ui.SearchDataCallback
import app.search.ui.SearchTermClickListener
import app.search.ui.SearchWordClickListener
import app.search.ui.TagViewHolder

class SearchPlaceHolderFragment : CYBaseFragment() {

    /**
     * Hot-search entry from the server; bindHotSearch uses title as the tag text, highlights the
     * tag when light equals 1 and hands the whole item to the click listener.
     */
    class SearchTermItem : PostModelItem() {
        var id: Long? = null
        var title: String? = null
        var open_style: String? = null
        var jump_url: String? = null
        var light: Int? = null
        var type: String? = null
    }
    /**
     * These views are set in bindView and read by the render and bind methods, so calling those
     * methods before bindView throws, because the lateinit properties are still unset.
     */
    lateinit var mAdvertisement: ImageView
    lateinit var mHistoryHeader: View
    lateinit var mHistoryDeleteButton: View
    lateinit var mHistoryFlex: FlexboxLayout
    lateinit var mHotFlex: FlexboxLayout


    override fun bindView(view: View) {
        mAdvertisement = view.findViewById(R.id.search_ads_image)
        mHistoryHeader = view.findViewById(R.id.header_history)
        mHistoryDeleteButton = view.findViewById(R.id.history_clear)
        mHistoryFlex = view.findViewById(R.id.search_history_view)
        mHotFlex = view.findViewById(R.id.search_hot_view)

        mHistoryDeleteButton.setOnClickListener(HistoryClearClickListener(this))

        // History comes from local storage and is drawn before the network request is sent, so it
        // appears without waiting for the hot-search reply.
        renderHistory()
        requestHotSearch()
    }

    fun requestHotSearch() {
        val callback = SearchDataCallback(this)
        ApiManager.getInstance().sendHttpRequest(BaseApiManager.RequestMethod.POST, ApiPaths.searchTermGet, callback)
    }

    override fun getLayoutId(): Int = R.layout.layout_fragment_search_placeholder

    // Search history is kept in preferences as a JSON array, newest word first, at most 10 words
    companion object {
        /**
         * Puts word at the front of the stored list and keeps the ten newest. For example, stored
         * ["b","a"] with addWord("a") gives ["a","b"]. Empty words are ignored.
         */
        fun addWord(word: String) {
            if (word.isEmpty()) return
            val history = loadHistory()
            val exists = history.any { it.asString == word }
            // A repeated word is taken out of its old position first, so it appears only once
            // after it goes to the front.
            if (exists) {
                history.remove(JsonPrimitive(word))
            }
            val newHistory = JsonArray().apply {
                add(word)
                addAll(history)
                // Only entries past index 9 are dropped: ten stored words plus a new one make
                // eleven, and remove(10) discards the oldest.
                if (size() > 10) {
                    for (i in 10 until size()) {
                        remove(i)
                    }
                }
            }
            // The whole array is written back as a JSON string under the same key that loadHistory
            // reads and clear resets.
            SPUtils.getInstance().put("search_history_list", newHistory.toString())
        }

        fun loadHistory(): JsonArray {
            // A missing key yields "[]" and so an empty array; a stored value that is not a JSON
            // array makes asJsonArray throw.
            val json = JsonParser.parseString(SPUtils.getInstance().getString("search_history_list", "[]"))
            return json.asJsonArray
        }

        /**
         * This resets only the storage; views that show the old list stay as they are until
         * renderHistory runs again.
         */
        fun clear() {
            SPUtils.getInstance().put("search_history_list", "[]")
        }
    }

    fun renderHistory() {
        // Old tags are removed first so that repeated calls do not stack duplicates.
        mHistoryFlex.removeAllViews()
        val history = loadHistory()
        // Header and tag box are hidden together when there is no history, so no empty section
        // title shows.
        if (history.size() == 0) {
            mHistoryHeader.visibility = View.GONE
            mHistoryFlex.visibility = View.GONE
        } else {
            mHistoryHeader.visibility = View.VISIBLE
            mHistoryFlex.visibility = View.VISIBLE
        }
        // Without an attached activity no tags are created, although visibility has already been
        // updated above.
        getThisActivity()?.let { activity ->
            for (word in history) {
                val viewHolderTagView = TagViewHolder.create(activity)
                val text = word.asString
                viewHolderTagView.itemView.setText(text)
                mHistoryFlex.addView(viewHolderTagView.itemView)
                // Each listener gets the word captured when the tag was built, not a fresh read
                // from storage.
                viewHolderTagView.itemView.setOnClickListener(SearchWordClickListener(text, this, activity))
            }
        }
    }
    /**
     * Hides the image first and shows it only for a non-null bean. A missing ad_image becomes an
     * empty URL, which is passed to the loader along with 8 dp converted to pixels and a gray
     * color resource. With no activity the view is left unchanged.
     */
    fun bindAdvertisement(bean: HomeIndexModel.AdvertisementItem?) {
        getThisActivity()?.let { activity ->
            mAdvertisement.visibility = View.GONE
            if (bean != null) {
                mAdvertisement.visibility = View.VISIBLE
                val imageUrl: String = bean.ad_image ?:""
                ImageLoader.loadImage(activity, imageUrl,
                    mAdvertisement,
                    SizeUtils.dp2px(8f),
                    R.color.home_gray_40)
                mAdvertisement.setOnClickListener(AdvertisementClickListener(this, activity, bean))
            }
        }
    }

    /**
     * Replaces the hot-search tags with one tag per item, in list order. A null list leaves the
     * box empty, while a missing activity leaves the old tags untouched.
     */
    fun bindHotSearch(items: ArrayList<SearchTermItem>?) {
        getThisActivity()?.let { activity ->
            mHotFlex.removeAllViews()
            items?.let { words ->
                for (it in words) {
                    val viewHolderTagView = TagViewHolder.create(activity)
                    viewHolderTagView.itemView.setText(it.title)
                    mHotFlex.addView(viewHolderTagView.itemView)
                    viewHolderTagView.itemView.setBackgroundResource(R.drawable.shape_button_write_16_ripple)
                    // Any light other than 1, including null, gives plain white_44 text; light 1
                    // gives mainColor text on a tint of the same color.
                    if (it.light != 1) {
                        val color = ContextCompat.getColor(activity, R.color.white_44)
                        viewHolderTagView.itemView.setTextColor(color)
                    } else {
                        val color = ContextCompat.getColor(activity, R.color.mainColor)
                        viewHolderTagView.itemView.setTextColor(color)
                        // Both branches tint with mainColor at about 10% opacity. From API 26,
                        // where Color.valueOf with float channels exists, the alpha is 0.10f;
                        // below that it is alpha 25 of 255, about 0.098.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val flexColor = Color.valueOf(color)
                            val result = Color.valueOf(flexColor.red(), flexColor.green(), flexColor.blue(), 0.10f)
                            viewHolderTagView.itemView.backgroundTintList = ColorStateList.valueOf(result.toArgb())
                        } else {
                            val result = Color.argb(25, Color.red(color), Color.green(color), Color.blue(color))
                            viewHolderTagView.itemView.backgroundTintList = ColorStateList.valueOf(result)
                        }
                    }
                    viewHolderTagView.itemView.setOnClickListener(SearchTermClickListener(it, this, activity))
                }
            }
        }
    }

    /**
     * Returns an observer that ignores every lifecycle event.
     */
    override fun getLifecycleEventObserver(): LifecycleEventObserver {
        return object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {

            }
        }
    }
}
