/*
 * Shows mall search results as a list of MallItem rows inside a RefreshListFragment. bindView must
 * run before requestSearch, because it creates the adapter that requestSearch clears. bindView
 * also hands that adapter and the refresh layout to MallSearchPagingBusiness, then turns off
 * pull-to-refresh and load-more. requestSearch empties the list, hides the placeholder and posts
 * the host activity's keyword to the mall search path, passing this fragment to
 * MallSearchResultObserver for the reply.
 */
package com.dalnolix.business.search.mall

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.HttpRecyclerListBusiness
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.ui.fragment.RefreshListFragment
import com.dalnolix.R
import com.google.gson.JsonObject
import app.search.mall.listener.MallItemClickListener
import app.search.mall.listener.MallSearchPagingBusiness
import app.search.mall.listener.MallSearchResultObserver
import app.network.api.ApiManager
import app.network.api.ApiPaths
import app.jump.TypefaceLoader

class MallSearchFragment: RefreshListFragment() {
    lateinit var mallSearchRecyclerAdapter: MallSearchRecyclerAdapter

    lateinit var mHttpRecyclerListBusiness: HttpRecyclerListBusiness<ArrayList<MallItem>, MallItem>

    /**
     * Binds each MallItem to a recycler_mall_list row, filling the title and rebate text and
     * making the whole row handle taps through MallItemClickListener.
     */
    class MallSearchRecyclerAdapter: BaseQuickAdapter<MallItem, MallSearchViewHolder>(R.layout.recycler_mall_list) {
        @SuppressLint("SetTextI18n")
        override fun convert(helper: MallSearchViewHolder, item: MallItem) {
            // The cast assumes the row's context is a CYBaseActivity; that activity is reused for
            // the typeface and the click listener.
            val activity = helper.mName.context as CYBaseActivity

            helper.mName.text = item.title

            // A max_rebate of 5 shows as "5%", while a null value sets empty text so a recycled
            // row does not keep an earlier rebate.
            helper.mSearchRatio.text = item.max_rebate?.let { "$it%" } ?: ""
            helper.mSearchRatio.typeface = TypefaceLoader.loadTypeface(activity)

            helper.itemView.setOnClickListener(
                MallItemClickListener(item, activity)
            )
        }
    }

    class MallSearchViewHolder(itemView: View): BaseViewHolder(itemView) {
        val mName: TextView = itemView.findViewById(R.id.recycler_mall_search_name)
        val mSearchRatio: TextView = itemView.findViewById(R.id.recycler_mall_search_ratio)
    }

    override fun getLifecycleEventObserver() = LifecycleEventObserver { source, event ->

    }

    override fun bindView(view: View) {
        super.bindView(view)

        mallSearchRecyclerAdapter = MallSearchRecyclerAdapter()
        mDataRecyclerView.adapter = mallSearchRecyclerAdapter
        mDataRecyclerView.layoutManager = LinearLayoutManager(thisActivity)

        // Without an attached activity the method returns here, so the paging business is not
        // created or bound.
        val activity = thisActivity ?: return
        mHttpRecyclerListBusiness = MallSearchPagingBusiness(
            this, activity,
            activity, mRefresh, mallSearchRecyclerAdapter
        )
        mHttpRecyclerListBusiness.bind(false)

        mRefresh.setEnableRefresh(false)
        mRefresh.setEnableLoadMore(false)
    }

    fun requestSearch() {
        // The old results and the placeholder are cleared before the activity check, so they are
        // gone even when no request is sent.
        mallSearchRecyclerAdapter.setNewData(null)
        mPlaceViewHolder.itemView.visibility = View.GONE
        // The host must be a MallSearchActivity because the keyword is read from it.
        val activity = (thisActivity as MallSearchActivity?) ?: return
        ApiManager.instance.sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.MallPaths.mallSearch,
            MallSearchResultObserver(this),
            JsonObject().apply {
                addProperty("keyword", activity.keyword)
            }.toString()
        )
    }
}
