/*
 * Shows a sale-off product list below a top bar whose title comes from a parameter request.
 * bindView styles the toolbar and removes existing child fragments. It then POSTs type
 * "special_sale" through JsonObjectCallback. When the JsonObject arrives, the title is built from
 * its end_price and a SaleOffContentFragment created from the same object is shown in
 * mContentView. That content fragment keeps the object as a string argument and copies its fields
 * into every page JSON it loads. A refresh request from MainActivity.RefreshListener is forwarded
 * to contentFragment.
 */
package com.dalnolix.business.main.fragment

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import common.util.FragmentHelper
import app.user.listeners.NoOpClickListener
import app.ui.mall.JsonObjectCallback
import app.main.listener.SearchClickListener
import app.network.api.ApiManager
import app.network.api.ApiPaths
import com.cy.cy_tools.R
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.ui.fragment.BaseTopBarFragment
import com.dalnolix.R.drawable
import com.dalnolix.R.layout
import com.dalnolix.business.main.MainActivity
import com.dalnolix.business.main.fragment.discount.page.BaseDiscountListFragment
import com.dalnolix.business.main.fragment.discount.page.adapter.BaseDiscountListAdapter
import com.dalnolix.business.main.fragment.discount.page.adapter.NormalDiscountProductAdapter
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class SpecialSaleOffFragment: BaseTopBarFragment(), MainActivity.RefreshListener {

    lateinit var contentFragment: SaleOffContentFragment

    override fun bindView(view: View) {
        super.bindView(view)

        val thisActivity = this.thisActivity ?: return
        val textColor = ContextCompat.getColor(thisActivity, R.color.white_100)
        mToolbarComponent.mTitle.setTextColor(textColor)
        mToolbarComponent.mBar.setBackgroundResource(drawable.background_main_nav)
        mToolbarComponent.mLeftLayout.setOnClickListener(NoOpClickListener)
        mToolbarComponent.mRightButton.setImageResource(R.drawable.ic_baseline_search_white_24)
        mToolbarComponent.mRightButton.setOnClickListener(SearchClickListener(thisActivity))

        // Clears any child fragments already present, so only the fragment created in the callback
        // is shown when bindView runs again.
        FragmentHelper.removeAllFragments(childFragmentManager)

        requestSaleOffData(object :Function1<JsonObject,Unit> {
            override fun invoke(it: JsonObject) {
                // Precondition: the response must contain end_price, or get returns null and
                // asString throws. For example, "9.9" becomes the title "9.9" followed by the
                // fixed suffix.
                mToolbarComponent.setTitle("${it["end_price"].asString}包邮")
                contentFragment = SaleOffContentFragment.newInstance(it)
                FragmentHelper.showFragment(childFragmentManager,contentFragment,mContentView.id)
            }
        })
    }

    fun requestSaleOffData(callback:Function1<JsonObject,Unit>) {
        val jsonCallback = JsonObjectCallback(callback)
        val params = JsonObject().apply {
            addProperty("type","special_sale")
        }
        ApiManager.getInstance().sendHttpRequest(BaseApiManager.RequestMethod.POST,ApiPaths.CommonPaths.param,jsonCallback,params.toString())
    }

    /**
     * If refresh arrives before the response, contentFragment is still uninitialized; the
     * exception is caught and printed, so the call does nothing.
     */
    override fun refresh() {
        try {
            contentFragment.scrollToTopAndRefresh()
        } catch (th:Throwable) {
            th.printStackTrace()
        }
    }

    class SaleOffContentFragment : BaseDiscountListFragment() {

        override fun bindAdapter() {
            // Removes the base class's item decoration from the list before this adapter is
            // attached.
            mDataRecyclerView.removeItemDecoration(this.mItemDecoration)

            // Filter changes reported by the adapter are passed as type, order and view to this
            // fragment's applyFilter.
            val adapter = NormalDiscountProductAdapter(listParam, mDiscountListPostViewModel) { type, order, view ->
                this.apply {
                    applyFilter(type, order, view)
                }
            }
            adapter.setLayoutResId(layout.recycler_discount_item)
            mDataAdapter = adapter

            mDataRecyclerView.layoutManager = LinearLayoutManager(thisActivity)
            mDataRecyclerView.adapter = adapter
        }

        /**
         * Returns the stored JSON text, or "" when there are no arguments or the "json_str" key is
         * missing.
         */
        val jsonStr: String
            get() {
                arguments?.run {
                    getString("json_str")?.run {
                        return this
                    }
                }
                return ""
            }

        override fun onPageJsonLoaded(jsonObject: JsonObject) {
            jsonStr.run {
                val jsonObj = JsonParser.parseString(this).asJsonObject
                // Each field of the stored object is added to the page JSON and replaces a field
                // with the same key. asJsonPrimitive throws if a stored value is an object or an
                // array. For example, a stored end_price is added next to the page's own fields.
                for (item in jsonObj.entrySet()) {
                    jsonObject.add(item.key, item.value.asJsonPrimitive)
                }
            }
        }

        // inserts a single item of view type 20 at the top unless one is already present
        override fun addPlaceholderItems(adapter: BaseDiscountListAdapter) {
            val noHeaderItem = adapter.data.firstOrNull { it.androidViewType == 20 } == null
            if (noHeaderItem) {
                val headerItem =
                    ProductDiscountItem().apply { androidViewType = 20 }
                adapter.addData(0, headerItem)
            }
        }

        companion object {
            /**
             * The JsonObject is turned into a string so it can be stored in the argument Bundle
             * and read back through jsonStr.
             */
            fun newInstance(jsonObject: JsonObject) = SaleOffContentFragment().also {
                it.arguments = Bundle().apply {
                    putString("json_str", jsonObject.toString())
                }
            }
        }
    }
}
