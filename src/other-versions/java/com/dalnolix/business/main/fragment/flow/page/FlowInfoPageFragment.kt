/*
 * Shows one category's products in a two-column grid on top of a list base class that supplies the
 * recycler and refresh views. bindView creates the sort view model first, because the adapter, the
 * floating filter header and applyFilter all read it. It then wires the grid, the adapter, the
 * DiscountListBusiness loader and finally the floating filter header. The adapter reports sort
 * choices through its callback into applyFilter, and the floating header's buttons get click
 * listeners that receive this fragment. applyFilter posts the new type and order, scrolls back and
 * calls refreshData.
 */
package com.dalnolix.business.main.fragment.flow.page

import app.business.main.fragment.flow.helper.page.DiscountListBusiness
import app.business.main.fragment.flow.helper.page.SortCommissionClickListener
import app.business.main.fragment.flow.helper.page.SortDefaultClickListener
import app.business.main.fragment.flow.helper.page.SortFilterClickListener
import app.business.main.fragment.flow.helper.page.SortPriceClickListener
import app.business.main.fragment.flow.helper.page.SortSalesClickListener
import app.business.config.api.ApiConfig
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cy.cy_tools.network.HttpRecyclerListBusiness
import com.cy.cy_tools.ui.fragment.OldRefreshListFragment
import com.dalnolix.R
import com.dalnolix.business.main.fragment.flow.model.CateGoryItem
import com.dalnolix.business.main.fragment.flow.page.adapter.ProductLineListAdapter
import com.dalnolix.business.main.fragment.flow.page.adapter.ProductRectListAdapter
import com.dalnolix.business.main.fragment.flow.page.adapter.ProductRectViewHolder
import com.dalnolix.business.main.fragment.flow.page.model.DiscountListPostViewModel
import com.dalnolix.business.main.fragment.flow.page.model.DiscountListPostViewModel.SearchSortType
import com.dalnolix.business.main.fragment.flow.page.model.DiscountListPostViewModel.SortOrderType
import com.dalnolix.business.main.fragment.flow.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.flow.page.model.ProductDiscountList
import com.google.gson.JsonObject

open class FlowInfoPageFragment : OldRefreshListFragment()
{

    /**
     * Read only once, when bindView builds the adapter, so a value set after that never reaches
     * the adapter.
     */
    private var categoryItem: CateGoryItem? = null
    fun setCategoryItem(item: CateGoryItem?) {
        categoryItem = item
    }

    private lateinit var mDiscountListPostViewModel: DiscountListPostViewModel

    lateinit var mAdapter: ProductLineListAdapter

    lateinit var mHttpRecyclerListBusiness: HttpRecyclerListBusiness<ProductDiscountList, ProductDiscountItem>

    /**
     * Delegates to the loader built in bindView, so it must not be called before bindView.
     */
    fun refreshData() {
        mHttpRecyclerListBusiness.performRefresh()
    }

    override fun bindView(view: View) {
        super.bindView(view)
        mDiscountListPostViewModel = DiscountListPostViewModel()

        // 配置Grid
        mRecyclerView.layoutManager = GridLayoutManager(
            thisActivity, 2
        ).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Positions 0 and 1 take both columns, each on its own full-width row; from
                // position 2 on, items pair up, so 2 and 3 share a row.
                override fun getSpanSize(position: Int) = if (position < 2) 2 else 1
            }
        }

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as GridLayoutManager

                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Once the first row scrolls away, the floating header is shown and given the
                // current sort so its buttons reflect it; back at the top it is hidden again.
                if (firstVisibleItemPosition > 0) {
                    // 使ViewHolder可见
                    outFilterViewHolder.itemView.visibility = View.VISIBLE
                    // 使生效
                    outFilterViewHolder.applySort(getViewModel().sortTypeValue, getViewModel().sortOrderValue)
                } else {
                    // 隐藏ViewHolder
                    outFilterViewHolder.itemView.visibility = View.GONE
                }
            }
        })


        // Sort choices the adapter reports through this callback go straight to applyFilter.
        mAdapter = ProductRectListAdapter(categoryItem, mDiscountListPostViewModel) { type, order ->
            run {
                applyFilter(type, order)
            }
        }

        mRecyclerView.adapter = mAdapter

        mHttpRecyclerListBusiness = DiscountListBusiness(
            this,
            thisActivity,
            mRefresh,
            mAdapter
        ).also {
            it.bind()
        }

        // Runs last in bindView, yet still before any scroll callback can touch
        // outFilterViewHolder.
        initOutFilterView()
    }



    lateinit var outFilterViewHolder :  ProductRectListAdapter.FilterHeaderViewHolder
    fun initOutFilterView() {
        // The parent is passed only for layout params; attach is false, so the view is added by
        // hand, hidden, as the last child of fragmentView.
        outFilterViewHolder = ProductRectListAdapter.FilterHeaderViewHolder(LayoutInflater.from(thisActivity).inflate(
            R.layout.item_discount_list_filter, fragmentView, false).also {
            it.visibility = View.GONE
            // 将其添加到fragmentView的下边
            fragmentView.addView(it)
        })

        outFilterViewHolder.sortDefault.setOnClickListener(SortDefaultClickListener(this))
        outFilterViewHolder.sortSales.setOnClickListener(SortSalesClickListener(this))
        outFilterViewHolder.sortPrice.setOnClickListener(SortPriceClickListener(this))
        outFilterViewHolder.sortCommission.setOnClickListener(SortCommissionClickListener(this))
        outFilterViewHolder.sortFilter.setOnClickListener(SortFilterClickListener(this))
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Added after super.onCreateView, once the base class has set up mRecyclerView.
        mRecyclerView.addItemDecoration(ProductRectViewHolder.ProductRectItemDecoration())
        return view
    }

    /**
     * Subclasses may return another path; the default comes from ApiConfig.
     */
    open fun getApiPath():String {
        return ApiConfig.config.path()
    }

    // Subclasses may override this to read extra data from the response
    open fun handleJsonResponse(jsonObject: JsonObject) {
    }

    fun getCategoryItem(): CateGoryItem? {
        return categoryItem
    }

    fun getViewModel(): DiscountListPostViewModel {
        return mDiscountListPostViewModel
    }

    fun applyFilter(
        @SearchSortType type: String,
        @SortOrderType
        order: String = SortOrderType.defaultValue
    ) {
        // Passes only when the type changes or the current type is the default. For example, with
        // a non-default type X current, a second call with X does nothing whatever order is
        // passed, while the default type always gets through and refreshes.
        if (mDiscountListPostViewModel.sortTypeValue != type || mDiscountListPostViewModel.sortTypeValue == SearchSortType.defaultValue) {
            mDiscountListPostViewModel.sortType.postValue(type)
            mDiscountListPostViewModel.sortOrder.postValue(order)

            // A first item of view type 10 is scrolled past
            if (mAdapter.data.first().androidViewType == 10) {
                mRecyclerView.scrollToPosition(1)
            } else {
                mRecyclerView.scrollToPosition(0)
            }

            refreshData()
        }
    }


    override fun getLifecycleEventObserver(): LifecycleEventObserver {
        // Lifecycle changes need no handling here
        return LifecycleEventObserver { _, _ -> }
    }
}
