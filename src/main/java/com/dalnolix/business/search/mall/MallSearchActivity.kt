/*
 * Runs mall search with a search box placed in the toolbar above two fragments: a history panel
 * and a results panel, both added in onCreate. The button, the keyboard action and text edits are
 * each handled by a listener that receives this activity. search() is the shared entry point: it
 * sets the keyword, removes the history panel, saves the word through MallSearchHistoryFragment
 * and asks the results fragment to load.
 */
package com.dalnolix.business.search.mall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.cy.cy_tools.R
import com.cy.cy_tools.ui.activity.BaseTopBarActivity
import com.cy.cy_tools.widget.ToolbarComponent
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ToastUtils
import app.search.mall.listener.MallSearchBackListener
import app.search.mall.listener.MallSearchClickListener
import app.search.mall.listener.MallSearchEditorActionListener
import app.search.mall.listener.MallSearchTextWatcher

class MallSearchActivity : BaseTopBarActivity() {

    lateinit var mallSearchHistoryFragment: MallSearchHistoryFragment
    lateinit var mContainer: ViewGroup
    lateinit var mallSearchFragment: MallSearchFragment
    lateinit var mHistoryArea: ViewGroup
    lateinit var searchButton: TextView
    lateinit var searchEdit: EditText
    var keyword: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContainer = findViewById(R.id.activity_mall_search_container)
        mHistoryArea = findViewById(R.id.activity_mall_search_history)
        ToolbarComponent.setStatusBarDarkText(getThisActivity())
        mToolbarComponent.mLeftButton.setImageResource(R.drawable.ic_baseline_arrow_grey_24)
        mToolbarComponent.mLeftButton.setOnClickListener(MallSearchBackListener(this))
        // 把搜索框加到toolbar上
        val searchBarView = LayoutInflater.from(getThisActivity()).inflate(R.layout.layout_view_search, mToolbarComponent.mBar, false)
        // The bar is inflated with attachToRoot false, so inflate returns the bar view itself, and
        // it is then added to the toolbar by hand.
        mToolbarComponent.mBar.addView(searchBarView)
        searchEdit = searchBarView.findViewById(R.id.search_edit_object)
        searchButton = searchBarView.findViewById(R.id.search_button)
        searchEdit.hint = "搜索商城或者平台"
        searchButton.text = "搜索"
        // Both fragments are created and stored before the listeners below are attached, so
        // search() can rely on the lateinit fields.
        mallSearchHistoryFragment = MallSearchHistoryFragment()
        FragmentUtils.add(supportFragmentManager, mallSearchHistoryFragment, mHistoryArea.id)
        mallSearchFragment = MallSearchFragment()
        FragmentUtils.add(supportFragmentManager, mallSearchFragment, mContainer.id)
        searchButton.setOnClickListener(MallSearchClickListener(this))
        searchEdit.addTextChangedListener(MallSearchTextWatcher(this))
        searchEdit.setOnEditorActionListener(MallSearchEditorActionListener(this))
    }
    /**
     * When a word is given, both keyword and the edit box are set to it. With no argument the
     * current keyword field is used as it is, because this method never reads searchEdit.
     */
    fun search(word: String? = null) {
        if (word != null) {
            keyword = word
            searchEdit.setText(word)
        }
        // An empty keyword shows a toast and returns before any fragment change or save.
        if (keyword.isEmpty()) {
            ToastUtils.showShort("请输入搜索内容")
            return
        }
        // The isAdded check lets later searches skip the removal once the history panel is already
        // gone.
        if (mallSearchHistoryFragment.isAdded) {
            FragmentUtils.remove(mallSearchHistoryFragment)
        }
        // The word is saved before the results request is made.
        MallSearchHistoryFragment.saveWord(keyword)
        mallSearchFragment.requestSearch()
    }
    override fun setLayoutResourceId(): Int {
        return R.layout.layout_activity_normal_top_bar_container
    }
}
