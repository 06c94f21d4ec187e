/*
 * Shows the product list for one flash-sale time slot. It reuses BaseDiscountListFragment's paging
 * and swaps in a plain vertical list bound through FlashSaleRecyclerAdapter. It also adds the
 * slot's start and end timestamps to each page request. mTimeMenuItem is shared with the adapter,
 * which reads its title while binding rows, so it has to be set before any row binds.
 */
package com.dalnolix.business.main.fragment.flashsale

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalnolix.R
import com.dalnolix.business.main.fragment.discount.page.BaseDiscountListFragment
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.flashsale.adapter.FlashSaleRecyclerAdapter
import com.google.gson.JsonObject

import app.flashsale.listeners.DiscountProductClickListener
import app.network.api.ApiPaths

class FlashSalePageFragment : BaseDiscountListFragment() {

    /**
     * Set from outside or restored under the "TimeMenuItem" key, so saving and request building
     * check isInitialized first.
     */
    lateinit var mTimeMenuItem: FlashSaleFragment.TimeMenuItem

    override fun bindAdapter() {
        // Removes the base list's item decoration; LinearLayoutManager then lays rows out in a
        // single vertical column by default.
        mDataRecyclerView.removeItemDecoration(mItemDecoration)
        mDataRecyclerView.layoutManager = LinearLayoutManager(thisActivity)
        this.mDataAdapter = object : FlashSaleRecyclerAdapter(this@FlashSalePageFragment) {
            override fun convert(helper: BaseViewHolder, item: ProductDiscountItem) {
                super.convert(helper, item)
                // Only user types 1 and 2 get a click handler
                if (item.user_type != 2 && item.user_type != 1) {
                    // the cell's own tap (BaseProductViewHolder.bind) is taken back too
                    helper.itemView.setOnClickListener(null)
                    return
                }
                // Inside the object expression, this is the anonymous adapter, not the fragment.
                helper.itemView.setOnClickListener(DiscountProductClickListener(this, item))
            }
        }
        mDataRecyclerView.adapter = this.mDataAdapter
    }

    override fun getPageKey(): String {
        // This key picks the request path this page loads from.
        return ApiPaths.youhuiFlashSale
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::mTimeMenuItem.isInitialized) {
            outState.putSerializable("TimeMenuItem", mTimeMenuItem)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A null bundle or a missing key yields null and keeps the current slot; a value of
        // another type fails the cast and is only logged.
        try {
            var timeMenuItem = savedInstanceState?.getSerializable("TimeMenuItem") as FlashSaleFragment.TimeMenuItem?
            if (timeMenuItem != null) {
                mTimeMenuItem = timeMenuItem
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onPageJsonLoaded(jsonObject: JsonObject) {
        // With no slot set, the request goes out without any time bounds.
        if (::mTimeMenuItem.isInitialized) {
            jsonObject.addProperty("start_time", mTimeMenuItem.start_time_stamp)
            jsonObject.addProperty("end_time", mTimeMenuItem.end_time_stamp)
        }
    }

    override fun shouldAddPlaceholder() = false

    override fun bindOutFilter() {

    }

    /**
     * Skeleton image shown while the first page loads.
     */
    override val preloadImageId get() = R.drawable.skeleton_flash_sale

    companion object {
    }
}
