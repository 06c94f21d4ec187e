/*
 * Builds the new-guest shopping screen: a toolbar, a search bar and a bottom entry button that
 * share SearchButtonClickListener, and a tab strip over a pager with one discount list per
 * category. onCreate wires the views, links the tabs to the pager, then sends a category request
 * and a settings request to their handlers. setupAdapter installs a pager adapter built from a
 * category list. Each page is a NewGuestDiscountListFragment that keeps its category id in its
 * arguments, loads through NewGuestDiscountLoader and shows a header with three tab listeners.
 */
package com.dalnolix.business.new_guest

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.R
import com.dalnolix.business.main.fragment.discount.model.CateGoryItem
import com.dalnolix.business.main.fragment.discount.page.BaseDiscountListFragment
import com.dalnolix.business.main.fragment.discount.page.layoutmanager.ProductDiscountRectGridLayoutManager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import app.discount.product.DelegateClickListener
import app.network.api.ApiManager
import app.network.api.ApiPaths
import app.user.login.UserInfoStore
import newguest.discount.ui.BackClickListener
import shared.app.business.newguest.BottomCloseClickListener
import newguest.discount.ui.CategoryResponseHandler
import newguest.discount.ui.HighTabClickListener
import newguest.discount.ui.LowTabClickListener
import newguest.discount.ui.NewGuestDiscountLoader
import newguest.discount.ui.NewTabClickListener
import newguest.discount.ui.RedEnvelopeResponseHandler
import newguest.discount.ui.SearchButtonClickListener

class NewGuestBusinessActivity : CYBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_guest_business)
        toolbar = ToolbarComponent(findViewById(R.id.activity_new_guest_toolbar))
        toolbar.mBar.background = ColorDrawable(ContextCompat.getColor(thisActivity, com.cy.cy_tools.R.color.white_97))
        toolbar.mLeftButton.setOnClickListener(
            BackClickListener(this)
        )
        toolbar.mLeftButton.setImageResource(com.cy.cy_tools.R.drawable.ic_baseline_arrow_grey_24)
        toolbar.mBar.setPadding(0, 0, 0, 0)
        toolbar.setTitle("新人0元购物")

        ToolbarComponent.setStatusBarDarkText(
            thisActivity
        )

        val childSearchLayout = findViewById<ViewGroup>(R.id.activity_new_guest_search_layout)
        tutorialButton = findViewById(R.id.activity_new_guest_tutorial_button)
        val editText = childSearchLayout.findViewById<EditText>(R.id.view_search_edit)
        val microphoneButton = childSearchLayout.findViewById<TextView>(R.id.view_search_microphone)
        microphoneButton.visibility = View.GONE
        // A missing user or status is not equal to true and gets the plain notice hint, while any
        // throw falls back to the bound hint.
        try {
            if (UserInfoStore.userInfo?.new_people_status == true) {
                editText.setHint(R.string.new_guest_badge_notice_bound)
            } else {
                editText.setHint(R.string.new_guest_badge_notice)
            }
        } catch (e: Throwable) {
            editText.setHint(R.string.new_guest_badge_notice_bound)
        }
        // The field cannot take focus, so a tap on it goes to DelegateClickListener, which is
        // built with the search layout whose listener is set next.
        editText.isFocusable = false
        editText.isFocusableInTouchMode = false
        editText.setOnClickListener(
            DelegateClickListener(
                childSearchLayout
            )
        )
        childSearchLayout.setOnClickListener(
            SearchButtonClickListener(this)
        )

        val bottomEntryButton = findViewById<ImageView>(R.id.activity_new_guest_bottom_button)
        bottomEntryButton.setOnClickListener(
            SearchButtonClickListener(this)
        )

        val bottomCloseButton = findViewById<ImageView>(R.id.activity_new_guest_bottom_close_button)
        bottomCloseButton.setOnClickListener(
            BottomCloseClickListener(
                this
            )
        )

        tabLayout = findViewById(R.id.activity_new_guest_tab)
        viewPager = findViewById(R.id.activity_new_guest_view_pager)

        // This runs before any adapter exists; setupWithViewPager watches for adapter changes, so
        // the tabs fill in from getPageTitle once setupAdapter sets one.
        tabLayout.setupWithViewPager(viewPager)
        loadCategories()
        loadRedEnvelopes()
    }

    lateinit var tabLayout: TabLayout

    lateinit var viewPager: ViewPager

    lateinit var tutorialButton: View

    lateinit var toolbar: ToolbarComponent

    private fun loadRedEnvelopes() {
        // GETs the common setting path and passes the activity to RedEnvelopeResponseHandler.
        ApiManager.getInstance()
            .sendHttpRequest(
                BaseApiManager.RequestMethod.GET,
                ApiPaths.CommonPaths.setting,
                RedEnvelopeResponseHandler(this)
            )
    }

    fun setupAdapter(categoryList: List<CateGoryItem>) {
        // Each call builds a new adapter with an empty fragment cache, so the page count and
        // titles come from categoryList.
        viewPager.adapter =
            NewGuestPageFragmentAdapter(thisActivity.supportFragmentManager, categoryList)
    }

    private fun loadCategories() {
        ApiManager.getInstance().sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.category,
            CategoryResponseHandler(this),
            JsonObject().apply { addProperty("type", "new_guest") }.toString()
        )
    }

    class NewGuestDiscountListFragment :
        BaseDiscountListFragment() {

        companion object {

            /**
             * The FragmentManager restores arguments along with the fragment, so cateId can still
             * read the id after recreation.
             */
            fun newInstance(cateId: Int): NewGuestDiscountListFragment {
                val fragment = NewGuestDiscountListFragment()
                fragment.arguments = Bundle().apply {
                    putInt("cate_id", cateId)
                }
                return fragment
            }
        }

        var filterType: String = "new"

        override fun bindRecyclerHttpBusiness() {
            // With no activity the loader is neither built nor bound. The activity is passed
            // twice, and mRefresh and mDataAdapter are read at this point.
            thisActivity?.apply {
                mHttpRecyclerListBusiness =
                    NewGuestDiscountLoader(
                        this@NewGuestDiscountListFragment,
                        this,
                        this,
                        mRefresh,
                        mDataAdapter
                    )
                mHttpRecyclerListBusiness.bind()
            }
        }

        /**
         * Null when the fragment has no arguments, and 0 when cate_id was never put.
         */
        val cateId: Int?
            get() = arguments?.getInt("cate_id", 0)

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            // The base view is built first, and the changes below then act on mRefresh and
            // mPreLoadImage.
            val view = super.onCreateView(inflater, container, savedInstanceState)
            (mRefresh.parent as View).setBackgroundColor(0)
            mPreLoadImage.visibility = View.GONE
            mRefresh.apply {
                // White accents sit over a refresh parent whose background was set to 0, which is
                // transparent.
                setRefreshHeader(ClassicsHeader(thisActivity).setAccentColor(Color.WHITE))
                setRefreshFooter(ClassicsFooter(thisActivity).setAccentColor(Color.WHITE))
            }
            return view
        }

        override fun shouldAddPlaceholder(): Boolean = false

        lateinit var headerView: View

        /**
         * The field names follow the view ids, while the listeners follow the tabs: title is new,
         * price is high and subtitle is low.
         */
        class HeaderViewHolder(val itemView: View) {
            val subtitleView: TextView = itemView.findViewById(R.id.view_float_header_subtitle)
            val titleView: TextView = itemView.findViewById(R.id.view_float_header_title)
            val priceView: TextView = itemView.findViewById(R.id.view_float_header_price)
        }

        private fun addHeaderView() {
            thisActivity?.apply {
                // With attachToRoot false, the recycler's layout params apply without adding the
                // view; bindAdapter adds it. Each call replaces headerView.
                headerView =
                    LayoutInflater.from(thisActivity).inflate(R.layout.view_float_header, mDataRecyclerView, false)
                val viewHolder = HeaderViewHolder(
                    headerView
                )
                viewHolder.titleView.setOnClickListener(
                    NewTabClickListener(this@NewGuestDiscountListFragment, this, viewHolder)
                )
                viewHolder.priceView.setOnClickListener(
                    HighTabClickListener(this@NewGuestDiscountListFragment, this, viewHolder)
                )
                viewHolder.subtitleView.setOnClickListener(
                    LowTabClickListener(this@NewGuestDiscountListFragment, this, viewHolder)
                )

            }
        }

        override fun bindAdapter() {
            thisActivity?.apply {
                mDataAdapter = NewGuestProductAdapter()
                mDataRecyclerView.layoutManager = ProductDiscountRectGridLayoutManager(this, mDataAdapter)
                mDataRecyclerView.adapter = mDataAdapter

                // The header must be built after mDataAdapter exists. Removing existing headers
                // first keeps repeated binds from stacking copies.
                addHeaderView()
                mDataAdapter.removeAllHeaderView()
                mDataAdapter.addHeaderView(headerView)
            }
        }
    }

    class NewGuestPageFragmentAdapter constructor(
        fm: FragmentManager,
        private val categories: List<CateGoryItem>
    ) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return categories.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return categories[position].name
        }

        /**
         * One slot per category, sized once; categories is a constructor property, so it is ready
         * when this runs.
         */
        private val fragments = arrayOfNulls<NewGuestDiscountListFragment>(categories.size)

        override fun getItem(position: Int): Fragment {
            // Each position is built once and then reused, so repeat calls to getItem get the same
            // instance.
            if (fragments[position] == null) {
                val item = categories[position]
                Log.v(
                    "MainPageFragment",
                    "getItem = $position, cateGoryItem = $item"
                )
                // A category with a null id gets cateId 0, the same value cateId reports when the
                // key is absent.
                fragments[position] = NewGuestDiscountListFragment.newInstance(item.id?.toInt() ?: 0)
            }

            return fragments[position]!!
        }

    }
}
