/*
 * Shows a paged, refreshable list of discount products with a sort/filter header. bindView builds
 * things in a fixed order: the view model, then the adapter (which holds that view model), then
 * the paging business object (which holds the adapter), then the floating filter header (also
 * bound to the view model). A filter chosen in either header goes through applyFilter. applyFilter
 * posts the new sort values, clears the product rows and requests page 1 again. One scroll
 * listener moves the floating header and the return button in step with the list and asks for the
 * next page near the end.
 */
package com.dalnolix.business.main.fragment.discount.page

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.api.ApiPaths
import app.main.listener.discount.DiscountListBusiness
import app.main.listener.discount.PreLoadImageRunnable
import app.main.listener.discount.ScrollToTopClickListener
import com.blankj.utilcode.util.ScreenUtils
import com.cy.cy_tools.network.HttpRecyclerListBusiness
import com.cy.cy_tools.network.PostModelItem
import com.cy.cy_tools.ui.fragment.RefreshListFragment
import com.dalnolix.R
import com.dalnolix.business.main.fragment.discount.model.CateGoryItem
import com.dalnolix.business.main.fragment.discount.page.adapter.BaseDiscountListAdapter
import com.dalnolix.business.main.fragment.discount.page.adapter.NormalDiscountProductAdapter
import com.dalnolix.business.main.fragment.discount.page.decoration.ProductRectItemDecoration
import com.dalnolix.business.main.fragment.discount.page.layoutmanager.ProductDiscountRectGridLayoutManager
import com.dalnolix.business.main.fragment.discount.page.model.DiscountListPostViewModel
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountList
import com.dalnolix.business.main.fragment.discount.page.viewholder.FilterHeaderViewHolder
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

open class BaseDiscountListFragment : RefreshListFragment() {

    /**
     * Stays uninitialized when bindRecyclerHttpBusiness finds no activity, which is why the scroll
     * listener and performRefresh check isInitialized first.
     */
    lateinit var mHttpRecyclerListBusiness: HttpRecyclerListBusiness<ProductDiscountList, ProductDiscountItem>

    lateinit var mDiscountListPostViewModel: DiscountListPostViewModel
        private set

    var listParam: DiscountListParam? = null
        private set

    lateinit var mItemDecoration: RecyclerView.ItemDecoration
        private set

    override fun bindView(view: View) {
        super.bindView(view)
        mDiscountListPostViewModel = DiscountListPostViewModel()
        mDataRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Kept inside the listener object, so it lives as long as this RecyclerView's
            // listener, not the fragment.
            var totalScrollY = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                totalScrollY = if (recyclerView.canScrollVertically(-1)) totalScrollY + dy else 0
                // The cast needs the layout manager set in bindAdapter to be a LinearLayoutManager
                // or a subclass; anything else throws ClassCastException on the first scroll.
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val findFirstVisibleItemPosition = manager.findFirstVisibleItemPosition()
                val findLastVisibleItemPosition = manager.findLastVisibleItemPosition()
                // The floating filter header is shown once the in-list header has scrolled away
                if (::outFilterViewHolder.isInitialized) {
                    if (findFirstVisibleItemPosition > 0) {
                        outFilterViewHolder.itemView.visibility = View.VISIBLE
                        outFilterViewHolder.updateSelectedFilter(
                            mDiscountListPostViewModel.sortTypeValue,
                            mDiscountListPostViewModel.sortOrderValue,
                            mDiscountListPostViewModel.isCouponValue
                        )
                    } else {
                        outFilterViewHolder.itemView.visibility = View.GONE
                    }
                }
                // totalScrollY sums every dy and is 0 at the top of the list (a jump there reports
                // no dy), so the return button appears after more than one screen height of net
                // scrolling. On a 2000 px screen it appears at 2001 px.
                if (totalScrollY > ScreenUtils.getScreenHeight()) {
                    mReturnButton.visibility = View.VISIBLE
                } else {
                    mReturnButton.visibility = View.GONE
                }
                // Load the next page shortly before the end of the list is reached
                if (::mHttpRecyclerListBusiness.isInitialized && mDataAdapter.data.size > 10
                    && findLastVisibleItemPosition + 6 > mDataAdapter.data.size
                    && mHttpRecyclerListBusiness.status != HttpRecyclerListBusiness.Status.NoData
                ) {
                    // Example: with 20 rows, a last visible position of 14 gives 20, which is not
                    // above 20; position 15 gives 21 and triggers a request. Once the status is
                    // NoData, no more pages are requested.
                    mHttpRecyclerListBusiness.sendRequestForData(false, false)
                }
                Log.v(
                    "addOnScrollListener",
                    "findLastVisibleItemPosition = " + findLastVisibleItemPosition + ", size = " + mDataAdapter.data.size
                )
            }
        })
        // The listener gets the fragment itself, presumably so it can call back into methods such
        // as scrollToTopAndRefresh.
        mReturnButton.setOnClickListener(ScrollToTopClickListener(this))
        bindAdapter()
        bindRecyclerHttpBusiness()
        bindOutFilter()
    }

    open fun bindRecyclerHttpBusiness() {
        // With no activity the method returns before assigning mHttpRecyclerListBusiness, so later
        // uses must check isInitialized.
        val thisActivity = thisActivity ?: return
        mHttpRecyclerListBusiness =
            DiscountListBusiness(this, thisActivity, thisActivity, mRefresh, mDataAdapter)
        mHttpRecyclerListBusiness.bind()
    }

    open fun bindOutFilter() {
        // Inflating with fragmentView as parent but attachToRoot false takes the parent's layout
        // params. The view is then added by hand on top of the list.
        val view = LayoutInflater.from(thisActivity).inflate(
            R.layout.recycler_filter_header_wrapper, fragmentView, false
        )
        // Starts hidden; the scroll listener shows it only once the first visible position is
        // above 0.
        view.visibility = View.GONE
        fragmentView.addView(view)
        outFilterViewHolder = FilterHeaderViewHolder(view)
        // Picks from this floating header take the same path as picks from the in-list header,
        // through applyFilter.
        outFilterViewHolder.bind(mDiscountListPostViewModel) { type, order, isCoupon ->
            applyFilter(type, order, isCoupon)
        }
    }

    open fun performRefresh() {
        if (::mHttpRecyclerListBusiness.isInitialized) {
            mHttpRecyclerListBusiness.performRefresh()
        }
    }

    /**
     * Jumping to position 0 first means the refresh header pulled in by autoRefresh is at the
     * visible top of the list.
     */
    fun scrollToTopAndRefresh() {
        mDataRecyclerView.scrollToPosition(0)
        mRefresh.autoRefresh()
    }

    lateinit var mDataAdapter: BaseDiscountListAdapter

    /**
     * Returns an observer that ignores every lifecycle event.
     */
    override fun getLifecycleEventObserver(): LifecycleEventObserver {
        return LifecycleEventObserver { _, _ ->

        }
    }

    /**
     * Passed through a Bundle with putSerializable, so it and its fields must stay serializable.
     * bindAdapter treats a cateId of -1 as the single-column layout. A non-empty son adds the
     * type-10 header row in addPlaceholderItems.
     */
    class DiscountListParam : PostModelItem() {
        var is_tag: Int? = null
        var cateId: Int? = null
        var shopId: Long? = null
        var son: MutableList<CateGoryItem>? = null
    }

    private lateinit var outFilterViewHolder: FilterHeaderViewHolder

    /**
     * Whether this page has the floating filter header (pages that skip bindOutFilter have none).
     */
    val hasOutFilterViewHolder: Boolean
        get() = ::outFilterViewHolder.isInitialized

    /**
     * Throws UninitializedPropertyAccessException when bindOutFilter has not run; check
     * hasOutFilterViewHolder first.
     */
    fun requireOutFilterViewHolder(): FilterHeaderViewHolder = outFilterViewHolder

    companion object {
        fun newInstance(
            discountListParam: DiscountListParam
        ): BaseDiscountListFragment {
            val fragment = BaseDiscountListFragment()
            val bundle = Bundle()
            // The key must match the one read in onCreateView.
            bundle.putSerializable("discountListParam", discountListParam)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        isInit = true
        fragmentView.setBackgroundColor(
            ContextCompat.getColor(fragmentView.context, R.color.colorPrimary)
        )

        // 初始化刷新组件
        mRefresh.setRefreshHeader(ClassicsHeader(thisActivity))
        mRefresh.setRefreshFooter(ClassicsFooter(thisActivity))

        mItemDecoration = ProductRectItemDecoration()
        mDataRecyclerView.addItemDecoration(mItemDecoration)

        listParam = try {
            // Missing arguments give null, and casting null to the non-null type throws. That
            // failure, and a wrong type, are caught and leave listParam null.
            arguments?.get("discountListParam") as DiscountListParam
        } catch (e: Throwable) {
            null
        }

        // preloadImageId lets subclasses swap the image shown before the list content is ready.
        mPreLoadImage.setImageResource(preloadImageId)
        thisActivity?.let {
            mPreLoadImage.setBackgroundColor(ContextCompat.getColor(it, com.cy.cy_tools.R.color.white_100))
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // post defers PreLoadImageRunnable until the view's message queue reaches it, after the
        // pending layout pass.
        mPreLoadImage.post(PreLoadImageRunnable(this))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        listParam?.let {
            // Saved under a key spelled differently from the arguments key; onViewStateRestored
            // reads this same key.
            outState.putSerializable("DiscountListParam", it)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        try {
            val restoredParam = savedInstanceState?.getSerializable("DiscountListParam") as DiscountListParam?
            restoredParam?.let { listParam = restoredParam }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    open fun bindAdapter() {
        val adapter = NormalDiscountProductAdapter(listParam, mDiscountListPostViewModel) { type, order, isCoupon ->
            applyFilter(type, order, isCoupon)
        }
        mDataAdapter = adapter

        // A cateId of -1 selects the single-column line cell. The rect item decoration is removed
        // there and kept for the grid.
        if (listParam?.cateId == -1) {
            adapter.setLayoutResId(R.layout.discount_line_list_cell)
            mDataRecyclerView.layoutManager = LinearLayoutManager(thisActivity)
            mDataRecyclerView.removeItemDecoration(mItemDecoration)
        } else {
            // Without an activity the grid path stops here: mDataAdapter is already assigned, but
            // neither the layout manager nor the adapter is set on the RecyclerView.
            val context = thisActivity ?: return
            adapter.setLayoutResId(R.layout.discount_rect_list_cell)
            mDataRecyclerView.layoutManager = ProductDiscountRectGridLayoutManager(
                context, adapter
            )
        }
        mDataRecyclerView.adapter = adapter
    }

    open fun onPageJsonLoaded(jsonObject: JsonObject) {

    }

    open fun getPageKey(): String {
        return ApiPaths.youhuiLists
    }

    open val preloadImageId: Int
        get() = R.drawable.shape_black_10_transparent_radius_0_border_0_full

    open fun addPlaceholderItems(adapter: BaseDiscountListAdapter) {
        // Inserts one view-type-20 row at position 0 only if none is present, so repeated calls
        // add no duplicates.
        if (shouldAddPlaceholder()) {
            adapter
                .data
                .none { it.androidViewType == 20 }
                .let {
                    if (!it) {
                        return@let
                    }
                    val productDiscountItem = ProductDiscountItem()
                    productDiscountItem.androidViewType = 20
                    adapter.addData(0, productDiscountItem)
                }
        }
        // The type-10 row is also inserted at position 0, after the type-20 row, so with both
        // present the list starts [10, 20, products…]. applyFilter relies on this order.
        if (!listParam?.son.isNullOrEmpty()) {
            adapter.data.filter { it.androidViewType == 10 }
                .let {
                    if (it.isNullOrEmpty()) {
                        val productDiscountItem = ProductDiscountItem()
                        productDiscountItem.androidViewType = 10
                        adapter.addData(0, productDiscountItem)
                    }
                }
        }
    }

    /**
     * Subclasses return false to leave out the type-20 row.
     */
    open fun shouldAddPlaceholder(): Boolean {
        return true
    }

    fun applyFilter(
        @DiscountListPostViewModel.SortType type: String,
        @DiscountListPostViewModel.SortOrder order: String, isCoupon: Int
    ) {
        // Skip when the selected filter has not changed
        if (mDiscountListPostViewModel.sortTypeValue == type) {
            // With togglingOrder, picking the same type again always goes on, so the order can
            // flip. For any other type, the call returns only if the coupon flag is also
            // unchanged.
            if (mDiscountListPostViewModel.sortTypeValue != DiscountListPostViewModel.SortType.togglingOrder) {
                if (mDiscountListPostViewModel.isCouponValue == isCoupon) return
            }
        }
        // postValue hands the values to the main thread later, so reading the LiveData right after
        // this can still return the old values.
        mDiscountListPostViewModel.sortType.postValue(type)
        mDiscountListPostViewModel.sortOrder.postValue(order)
        mDiscountListPostViewModel.isCoupon.postValue(isCoupon)
        // When the type-10 header row leads, position 1 puts the type-20 row at the top instead of
        // the header.
        if (mDataAdapter.data.firstOrNull()?.androidViewType == 10) {
            mDataRecyclerView.scrollToPosition(1)
        } else {
            mDataRecyclerView.scrollToPosition(0)
        }
        // Paging restarts at the first page for the new filter, before the request below.
        mHttpRecyclerListBusiness.currentPageNumber = 1
        // 本地数据清空刷新
        mDataAdapter.data
            .filter { it.androidViewType == 20 }
            .forEach {
                // Asks the adapter to rebind each type-20 row, which has bound the view model and
                // shows the new selection.
                mDataAdapter.notifyItemChanged(mDataAdapter.data.indexOf(it))
            }
        mDataAdapter.data
            .filter { it.androidViewType == 0 }
            .forEach {
                // Only the type-0 product rows are removed, one by one; the header rows of types
                // 10 and 20 stay in place.
                mDataAdapter.remove(it)
            }
        mHttpRecyclerListBusiness.sendRequestForData(false, true)
    }
}
