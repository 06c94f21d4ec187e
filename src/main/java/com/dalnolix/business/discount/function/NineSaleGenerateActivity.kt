/*
 * Shows a tabbed screen of discounted product pages. onCreate styles the toolbar, links a
 * TabLayout to a ViewPager and sends a GET request whose callback receives this activity.
 * NineSalePageAdapter turns a list of ThreeNineItem into pages, titling each tab from an item's
 * title and creating one NineSaleDiscountPageFragment per position. Each page fragment gets its
 * ThreeNineItem through its arguments bundle and merges the item's post_data into the JSON object
 * passed to onPageJsonLoaded. It also switches its list to a single column without the base item
 * decoration.
 */
package com.dalnolix.business.discount.function

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import app.discount.function.listener.NineSaleBackListener
import app.discount.function.listener.NineSaleDataCallback
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.PostModelItem
import com.cy.cy_tools.ui.activity.BaseTopBarActivity
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.R
import com.dalnolix.business.main.fragment.discount.page.BaseDiscountListFragment
import com.dalnolix.business.main.fragment.discount.page.adapter.NormalDiscountProductAdapter
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import app.network.api.ApiManager
import app.network.api.ApiPaths

class NineSaleGenerateActivity : BaseTopBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mToolbarComponent.mLeftButton.setOnClickListener(NineSaleBackListener(this))
        mToolbarComponent.mLeftButton.setImageResource(com.cy.cy_tools.R.drawable.ic_baseline_arrow_grey_24)

        // do init
        mToolbarComponent.mBar.setPadding(0, 0, 0, 0)
        mToolbarComponent.setTitle("5.9包邮")

        ToolbarComponent.setStatusBarDarkText(thisActivity)
        mTabLayout = findViewById(R.id.activity_tab_view_tab)
        mViewPager = findViewById(R.id.activity_tab_view_pager)
        // Tabs take their titles from the pager adapter's getPageTitle once an adapter is set.
        // Both views are lateinit, so reading them before these assignments throws
        // UninitializedPropertyAccessException.
        mTabLayout.setupWithViewPager(mViewPager)

        // Sent only after the views are assigned, because the callback is given this activity,
        // which exposes the pager through getViewPager.
        loadNineSaleData()
    }

    private fun loadNineSaleData() {
        val threeNineDataCallback = NineSaleDataCallback(this)
        ApiManager.getInstance().sendHttpRequest(
            BaseApiManager.RequestMethod.GET,
            ApiPaths.youhuiThreeNine, threeNineDataCallback
        )
    }

    /**
     * onCreate looks up activity_tab_view_tab and activity_tab_view_pager by id, so this layout
     * must contain both views.
     */
    override fun setLayoutResourceId(): Int {
        return R.layout.component_tab_view
    }

    private lateinit var mTabLayout: TabLayout
    private lateinit var mViewPager: ViewPager

    fun getViewPager() = mViewPager

    class NineSalePageAdapter(fm: FragmentManager, val list: ArrayList<ThreeNineItem>) :
        FragmentPagerAdapter(fm) {

        /**
         * One slot per list item, all null until getItem fills them.
         */
        private var fragments: Array<Fragment?> = arrayOfNulls(list.size)

        override fun getCount(): Int = list.size

        /**
         * position must lie in 0 until list.size. A page's fragment is built on the first request,
         * and the same instance is returned afterwards.
         */
        override fun getItem(position: Int): Fragment {
            if (fragments[position] == null) {
                val item = list[position]
                fragments[position] = NineSaleDiscountPageFragment.newInstance(item)
            }
            return fragments[position]!!
        }

        override fun getPageTitle(position: Int): String? {
            return list[position].title
        }
    }

    /**
     * title labels the tab, and post_data holds the untyped fields that the page fragment copies
     * into its JSON object.
     */
    class ThreeNineItem : PostModelItem() {
        var title: String? = null

        var post_data: Any? = null
    }

    class NineSaleDiscountPageFragment : BaseDiscountListFragment() {

        companion object {

            fun newInstance(threeNineItem: ThreeNineItem): NineSaleDiscountPageFragment {
                val arguments = Bundle()
                // putSerializable requires the item to be Serializable, and getThreeNineItem reads
                // it back under the same key.
                arguments.putSerializable("threeNine", threeNineItem)
                val fragment = NineSaleDiscountPageFragment()
                fragment.arguments = arguments
                return fragment
            }

        }

        /**
         * Copies every post_data entry into jsonObject. Gson parses an untyped JSON object into a
         * LinkedTreeMap with numbers as Double; restored arguments bring it back as another map,
         * so any map is taken. A Double such as 5.9 is added as the float 5.9f; any other value
         * is added as its string, and a null value becomes "null".
         */
        override fun onPageJsonLoaded(jsonObject: JsonObject) {
            // When there are no arguments or no item, jsonObject is left unchanged.
            val threeNineItem = getThreeNineItem()
            if (threeNineItem != null) {
                val postData: MutableMap<String, *> = threeNineItem.post_data as MutableMap<String, *>
                for (item: MutableMap.MutableEntry<String, *> in postData.entries) {
                    if (item.value is Double) {
                        jsonObject.addProperty(item.key, (item.value as Double).toFloat())
                    } else {
                        jsonObject.addProperty(item.key, item.value.toString())
                    }
                }
            }
        }

        /**
         * After the base binding, this swaps the item layout, uses a vertical LinearLayoutManager
         * and drops the base decoration. The cast expects mDataAdapter to be a
         * NormalDiscountProductAdapter.
         */
        override fun bindAdapter() {
            super.bindAdapter()
            (mDataAdapter as NormalDiscountProductAdapter).setLayoutResId(R.layout.component_nine_sale_item_layout)
            mDataRecyclerView.layoutManager = LinearLayoutManager(thisActivity)
            mDataRecyclerView.removeItemDecoration(mItemDecoration)
        }

        private fun getThreeNineItem() = arguments?.get("threeNine") as ThreeNineItem?
    }

}
