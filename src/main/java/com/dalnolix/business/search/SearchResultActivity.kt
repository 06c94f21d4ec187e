/*
 * Shows search results for a word carried as query parameters (word, user_type, tpwd) on the
 * activity's intent URI, with one pager tab per tab item loaded from the server. startSearch
 * builds that URI and hands it to PageJumpUtils. onCreate and onNewIntent copy the parameters into
 * the single mSearchPostItem, which the pager listener, the list fragments and executeSearch all
 * read and change. onCreate puts the search bar into the toolbar, shows a placeholder fragment
 * when there is no word, and requests the tabs. setupTabs must run before the adapter is used.
 * executeSearch switches the pager to the matching tab and has that tab's fragment refresh when
 * its word changed.
 */
package com.dalnolix.business.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.ui.activity.BaseTopBarActivity
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.R
import com.dalnolix.business.main.fragment.discount.page.BaseDiscountListFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.blankj.utilcode.util.SizeUtils
import common.util.FragmentHelper
import app.util.KeyboardUtil
import common.util.ToastUtils
import app.client.business.stats.EventReporter
import app.network.api.ApiManager
import app.network.api.ApiPaths
import app.jump.PageJumpUtils
import app.search.ui.BackClickListener
import app.search.ui.BrowserOrLoginClickListener
import app.search.ui.PddSearchRefreshListener
import app.search.ui.SearchEditorActionListener
import app.search.ui.SearchListLoader
import app.search.ui.SearchPostItem
import app.search.ui.SearchSubmitClickListener
import app.search.ui.SearchTabCallback
import app.search.ui.SearchTextWatcher
import app.user.login.UserInfoStore
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchResultActivity : BaseTopBarActivity() {
    companion object {
        fun startSearch(activity: CYBaseActivity, word: String? = "", user_type: String = "", tpwd: String? = "") {
            val url = "" + "exampleapp://search?word=" + URLEncoder.encode(word, "UTF-8") + "&user_type=" + user_type + "&tpwd=" + tpwd
            PageJumpUtils.handleJump("browser", url, activity)
        }

        // The listeners and callbacks reach the activity's search through these.
        fun setupTabsFor(activity: SearchResultActivity, tabItems: ArrayList<SearchTabItem>) = activity.setupTabs(tabItems)

        /**
         * Returns the activity's own item, so changes made through it are seen by executeSearch
         * and every fragment.
         */
        fun getSearchPostItem(activity: SearchResultActivity): SearchPostItem = activity.mSearchPostItem
    }

    private lateinit var mTabLayout: TabLayout
    private lateinit var mViewPager: ViewPager
    private lateinit var searchEdit: EditText
    private lateinit var searchButton: TextView
    /**
     * Assigned only in setupTabs, so executeSearch for a user type other than 2 needs the tabs to
     * have loaded.
     */
    private lateinit var mAdapter: SearchPageAdapter
    private lateinit var mPlaceHolderFragment: SearchPlaceHolderFragment
    /**
     * The one search state shared by this activity, its listeners and its list fragments.
     * fillSearchPostItem refills it and onPageSelected changes its userType and tpwd.
     */
    private val mSearchPostItem = SearchPostItem()

    /**
     * Null when the intent has no data URI or the URI has no user_type parameter.
     */
    fun getUserType(): String? {
        return intent?.data?.getQueryParameter("user_type")
    }

    /**
     * Runs after onNewIntent refills the item: a word is shown in the field and searched, while no
     * word only hides the keyboard.
     */
    fun restoreSearchState() {
        if (mSearchPostItem.searchWord.isNotEmpty()) {
            setSearchText(mSearchPostItem.searchWord)
            executeSearch()
        } else {
            KeyboardUtil.hideKeyboard(searchEdit)
        }
    }

    /**
     * The isAdded check makes repeated calls, from executeSearch and onPageSelected, do nothing
     * once the fragment is gone.
     */
    fun removePlaceHolderFragment() {
        if (mPlaceHolderFragment.isAdded) FragmentHelper.removeFragment(mPlaceHolderFragment)
    }

    private fun loadSearchTabs() {
        val callback = SearchTabCallback(this)
        // The result goes to SearchTabCallback, which holds this activity; until it arrives there
        // is no adapter and no input listeners.
        ApiManager.getInstance().sendHttpRequest(BaseApiManager.RequestMethod.POST, ApiPaths.CommonPaths.searchTab, callback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mTabLayout = findViewById(R.id.activity_search_tab_layout)
        mViewPager = findViewById(R.id.activity_search_view_pager)
        mToolbarComponent.mLeftButton.setOnClickListener(BackClickListener(this))
        mToolbarComponent.mLeftButton.setImageResource(com.cy.cy_tools.R.drawable.ic_baseline_arrow_grey_24)

        // Zero padding lets the inflated search bar take the whole toolbar bar.
        mToolbarComponent.mBar.setPadding(0, 0, 0, 0)
        ToolbarComponent.setStatusBarDarkText(thisActivity)

        val searchBar = LayoutInflater.from(thisActivity).inflate(R.layout.header_search_bar, mToolbarComponent.mBar, false)
        mToolbarComponent.mBar.addView(searchBar)

        searchEdit = searchBar.findViewById(R.id.component_search_bar_edit)
        searchButton = searchBar.findViewById(R.id.component_search_bar_button)
        try {
            // Comparing with true treats a null status as an existing user; any Throwable while
            // reading user info falls back to the new-user hint.
            if (UserInfoStore.userInfo.new_people_status == true) {
                searchEdit.setHint(R.string.SearchBarFilterNewUser)
            } else {
                searchEdit.setHint(R.string.SearchBarFilter)
            }
        } catch (e: Throwable) {
            searchEdit.setHint(R.string.SearchBarFilterNewUser)
        }

        // Assigning replaces every other system UI flag on the decor view with the
        // light-status-bar flag alone.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // Filled before the placeholder check below, which depends on whether the URI carried a
        // word.
        fillSearchPostItem(mSearchPostItem)

        mPlaceHolderFragment = SearchPlaceHolderFragment()
        // The placeholder is shown only when the launching URI had no word.
        if (mSearchPostItem.searchWord.isEmpty()) FragmentHelper.addFragment(supportFragmentManager, mPlaceHolderFragment, R.id.placeholder)

        loadSearchTabs()
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.app_search_page
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Without setIntent, getSearchWord, getUserType and getTpwd would keep reading the URI
        // that first started the activity.
        setIntent(intent)
        fillSearchPostItem(mSearchPostItem)
        restoreSearchState()
    }

    fun executeSearch() {
        // This early return also ends the chain of delayed retries below once the activity is
        // destroyed.
        if (this.thisActivity.isDestroyed) return

        val searchWord = mSearchPostItem.searchWord
        val userType = mSearchPostItem.userType
        val tpwd = mSearchPostItem.tpwd ?: ""

        if (searchWord.isNotEmpty()) {
            // The word goes to SearchPlaceHolderFragment.addWord before any tab work, even when no
            // refresh follows.
            SearchPlaceHolderFragment.addWord(searchWord)

            val searchListFragmentPosition: Int

            // For other types the tab is found by user_type. For example, with tab user_types [1,
            // 2, 3] and userType 3 the position is 2.
            if (userType == 2) {
                // user type 2 always searches in the first tab
                searchListFragmentPosition = 0
            } else {
                val tabItems = mAdapter.getTabItems()
                // indexOfFirst gives -1 when no tab has this user_type; the first tab searches then.
                searchListFragmentPosition = tabItems.indexOfFirst { tabItem -> tabItem.user_type == userType }.coerceAtLeast(0)
            }
            val tpwdChanged = !tpwd.isEmpty()
            // Calls for the same word do not refresh again or report a second time, because
            // needsSearch copies the word into the fragment's view model.
            if (searchListFragmentPosition == mViewPager.currentItem) {
                val searchListFragment = mAdapter.getItem(if (tpwdChanged) searchListFragmentPosition else mViewPager.currentItem) as SearchListFragment
                if (searchListFragment.needsSearch()) {
                    searchListFragment.performRefresh()
                    EventReporter.reportSearch(searchWord, tpwd)
                }
                removePlaceHolderFragment()
            } else {
                // After switching, the method calls itself again in 200 ms and rechecks. This
                // repeats until currentItem equals the target or the activity is destroyed.
                mViewPager.currentItem = searchListFragmentPosition
                // wait for viewpager switching
                GlobalScope.launch(Dispatchers.Main) {
                    delay(200)
                    executeSearch()
                }
            }
        } else {
            // An empty word only shows a toast. No tab changes and nothing is reported.
            ToastUtils.show(getString(R.string.PleaseEnterKeyWords))
        }
    }

    fun getSearchWord(): String? {
        return intent?.data?.getQueryParameter("word")
    }

    fun getTpwd(): String? {
        return intent?.data?.getQueryParameter("tpwd")
    }

    private fun fillSearchPostItem(item: SearchPostItem) {
        item.searchWord = (getSearchWord() ?: "")
        val userType = getUserType()
        // An absent or empty user_type becomes 1, and "2" becomes 2.
        item.userType = if (userType.isNullOrEmpty()) 1 else userType.toInt()
        item.tpwd = getTpwd() ?: ""
    }

    fun setSearchText(text: CharSequence?) {
        searchEdit.setText(text)
        // Puts the cursor at the end of the text; null text gives position 0.
        searchEdit.setSelection(text?.length ?: 0)
    }

    fun searchWithText(str: String) {
        searchEdit.setText(str)
        // performClick sends the text through the submit listener set in setupTabs, so before the
        // tabs load it triggers no search.
        searchButton.performClick()
    }

    /**
     * Each call adds another text watcher and page listener, so this is meant to run once per
     * activity.
     */
    private fun setupTabs(tabItems: ArrayList<SearchTabItem>) {
        searchButton.setOnClickListener(SearchSubmitClickListener(this))
        searchEdit.addTextChangedListener(SearchTextWatcher(this))
        searchEdit.setOnEditorActionListener(SearchEditorActionListener(this))

        mTabLayout.setupWithViewPager(mViewPager)
        mAdapter = SearchPageAdapter(supportFragmentManager, tabItems)
        mViewPager.adapter = mAdapter
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Order matters here: tpwd is checked against the tab of the old userType before that
            // type is overwritten. For example, with tab types [1, 2], userType 2 and tpwd "x",
            // selecting position 0 clears tpwd and sets userType to 1.
            override fun onPageSelected(position: Int) {
                Log.v("addOnPageChangeListener", "onPageSelected, mSearchPostItem = $mSearchPostItem, position = $position")
                if (mSearchPostItem.searchWord.isNotEmpty()) removePlaceHolderFragment()
                else addPlaceHolderFragment()
                if (!(mSearchPostItem.tpwd.isNullOrEmpty())) {
                    val selectedTabIndex = mAdapter.getTabItems().indexOfFirst { it.user_type == mSearchPostItem.userType }
                    if (selectedTabIndex != position) {
                        mSearchPostItem.tpwd = ""
                    }
                }
                // A tab with no user_type counts as type 1.
                mSearchPostItem.userType = tabItems.get(position).user_type ?: 1
            }
        })

    }

    private fun addPlaceHolderFragment() {
        // Guards against adding the same fragment instance a second time.
        if (mPlaceHolderFragment.isAdded) return
        FragmentHelper.addFragment(supportFragmentManager, mPlaceHolderFragment, R.id.placeholder)
    }

    class SearchPageAdapter(fragmentManager: FragmentManager, private val tabItems: List<SearchTabItem>) : FragmentPagerAdapter(fragmentManager) {
        /**
         * Fragments are cached per position, so getItem in executeSearch returns the same instance
         * each time it is called for a position; instantiateItem puts a page that the fragment
         * manager restored in its place.
         */
        private val fragments = arrayOfNulls<Fragment>(tabItems.size)
        fun getTabItems(): List<SearchTabItem> {
            return tabItems
        }

        override fun getCount(): Int {
            return tabItems.size
        }

        /**
         * Position 1 always gets a PddSearchListFragment with the same "searchTabItem" argument
         * that newInstance sets. Every other position gets a plain SearchListFragment.
         */
        override fun getItem(position: Int): Fragment {
            if (fragments[position] == null) {
                val fragment: SearchListFragment
                if (position == 1) {
                    fragment = PddSearchListFragment()
                    val args = Bundle()
                    args.putSerializable("searchTabItem", tabItems[position])
                    fragment.arguments = args
                } else {
                    fragment = SearchListFragment.newInstance(tabItems[position])
                }
                fragments[position] = fragment
            }
            return fragments[position]!!
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { fragments[position] = it as Fragment }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabItems[position].title
        }
    }

    open class SearchListFragment : BaseDiscountListFragment() {
        /**
         * Read by onPageJsonLoaded, and set in bindAdapter from the fragment arguments.
         */
        private lateinit var mSearchTabItem: SearchTabItem
        private lateinit var mSearchResultActivity: SearchResultActivity

        companion object {
            fun newInstance(item: SearchTabItem): SearchListFragment {
                val fragment = SearchListFragment()
                val args = Bundle()
                args.putSerializable("searchTabItem", item)
                fragment.arguments = args
                return fragment
            }
        }

        override fun bindAdapter() {
            super.bindAdapter()
            mSearchTabItem = arguments?.get("searchTabItem") as SearchTabItem
            // The return value is not used. The call copies the current word into the view model
            // so the first load uses it.
            needsSearch()
        }

        override fun bindRecyclerHttpBusiness() {
            // With no host activity, nothing is bound.
            val activity = this.thisActivity ?: return
            mHttpRecyclerListBusiness = SearchListLoader(this, activity, activity, mRefresh, mDataAdapter)
            mHttpRecyclerListBusiness.bind()
        }

        override fun getPageKey(): String {
            return ApiPaths.searchLists
        }

        /**
         * Returns true only for a non-empty word that differs from the view model's searchString,
         * and then stores it and hides the keyboard. For example, stored "abc" with word "abd"
         * gives true and the stored value becomes "abd"; word "abc" again gives false.
         */
        fun needsSearch(): Boolean {
            val activity = this.thisActivity ?: return false
            val postItem = (activity as SearchResultActivity).mSearchPostItem
            val searchWord = postItem.searchWord
            if (searchWord.isNotEmpty() && mDiscountListPostViewModel.searchString.value != searchWord) {
                mDiscountListPostViewModel.searchString.value = searchWord

                KeyboardUtil.hideKeyboard(activity)
                return true
            }
            return false
        }

        override fun onAttach(context: Context) {
            super.onAttach(context)
            // The host must be a SearchResultActivity, or this cast fails.
            mSearchResultActivity = context as SearchResultActivity
        }

        /**
         * Tab被划到可见时调用
         */
        override fun setUserVisibleHint(isVisibleToUser: Boolean) {
            // Does nothing before the fragment is initialised and bound. super is called after the
            // check either way.
            if (isInit && isBind) {
                if (isVisibleToUser) {
                    if (needsSearch()) performRefresh()
                }
            }
            super.setUserVisibleHint(isVisibleToUser)
        }

        override fun onPageJsonLoaded(jsonObject: JsonObject) {
            // Each list request carries the activity's current tpwd, which onPageSelected clears
            // when the user leaves the tab it belonged to. It also carries this tab's own
            // user_type.
            jsonObject.addProperty("tpwd", mSearchResultActivity.mSearchPostItem.tpwd)
            jsonObject.addProperty("user_type", mSearchTabItem.user_type)
        }

        override fun shouldAddPlaceholder(): Boolean {
            return true
        }
    }

    class PddSearchListFragment : SearchListFragment() {
        private lateinit var mHeaderView: ImageView
        override fun onResume() {
            super.onResume()
            // Binding runs again on every resume, so the login and auth state is checked anew, for
            // example after returning from the page the header opens.
            if (isBind) {
                bindRecyclerHttpBusiness()
            }
        }

        override fun bindRecyclerHttpBusiness() {
            if (UserInfoStore.isLoggedIn()) {
                // 登录过
                PageJumpUtils.checkPddAuth { isAuth, url ->
                    mRefresh.finishRefresh()
                    if (isAuth) {
                        // Once authorised, any auth header is removed before the list is bound.
                        mDataAdapter.removeAllHeaderView()
                        try {
                            // 账号授权过
                            mHttpRecyclerListBusiness.currentPageNumber
                        } catch (ignore: Throwable) {
                            // 取页码失败时走默认的绑定
                            super.bindRecyclerHttpBusiness()
                        }
                    } else {
                        // The header view is built once and reused. Its click target is updated to
                        // the latest URL, and it is added only while the adapter has no header.
                        mPreLoadImage.visibility = View.GONE
                        if (!::mHeaderView.isInitialized) {
                            addHeaderImage(url)
                        }
                        // A header built while logged out has no auth URL: it opens this one now.
                        mHeaderView.setOnClickListener(BrowserOrLoginClickListener(this, url))
                        if (mDataAdapter.headerLayoutCount == 0) mDataAdapter.addHeaderView(mHeaderView)
                    }
                }
                // Only the logged-in case gets PddSearchRefreshListener. The logged-out case keeps
                // whatever refresh listener was set before.
                mRefresh.setOnRefreshListener(PddSearchRefreshListener(this))
            } else {
                if (!::mHeaderView.isInitialized) {
                    addHeaderImage(null)
                }
                // The preload image is hidden only when the header is newly added here.
                if (mDataAdapter.headerLayoutCount == 0) {
                    mDataAdapter.addHeaderView(mHeaderView)
                    mPreLoadImage.visibility = View.GONE
                }
            }
        }

        private fun addHeaderImage(content: String?) {
            // 4 dp, converted to pixels, on every side of the header image.
            val padding = SizeUtils.dp2px(4.0f)
            mHeaderView = ImageView(thisActivity).apply {
                adjustViewBounds = true
                setImageResource(R.drawable.pdd_auth)
                setPadding(padding, padding, padding, padding)
            }
            // The content is the auth URL, or null when the header is built while logged out.
            mHeaderView.setOnClickListener(BrowserOrLoginClickListener(this, content))
        }
    }
}
