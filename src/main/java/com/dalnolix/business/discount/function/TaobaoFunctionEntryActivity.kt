/*
 * Hosts a refreshable product list with an entry panel of shortcut buttons. The activity styles
 * its toolbar and adds TaobaoFunctionEntryFragment to the empty container. The fragment gives its
 * RecyclerView a rect item decoration, a grid layout manager and TaobaoFunctionEntryAdapter, then
 * hands these, together with its refresh view, to TaobaoEntryLoader. The adapter builds
 * TaobaoFunctionEntryViewHolder for view type 60, which wires four buttons to click listeners.
 * Every other type gets a product card with the original price hidden.
 */
package com.dalnolix.business.discount.function

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.discount.function.listener.FlashSaleClickListener
import app.main.listener.SearchClickListener
import app.discount.function.listener.SpecialSaleNineClickListener
import app.discount.function.listener.TaobaoEntryBackListener
import app.discount.function.listener.TaobaoEntryLoader
import app.discount.function.listener.TodaySpecialClickListener
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cy.cy_tools.R
import com.cy.cy_tools.ui.activity.BaseTopBarActivity
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.ui.fragment.RefreshListFragment
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.business.main.fragment.discount.page.adapter.BaseDiscountListAdapter
import com.dalnolix.business.main.fragment.discount.page.decoration.ProductRectItemDecoration
import com.dalnolix.business.main.fragment.discount.page.layoutmanager.ProductDiscountRectGridLayoutManager
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.discount.page.viewholder.BaseProductViewHolder
import com.dalnolix.business.main.fragment.discount.page.viewholder.ProductRectViewHolder
import common.util.FragmentHelper

class TaobaoFunctionEntryActivity : BaseTopBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mToolbarComponent.mLeftButton.setOnClickListener(TaobaoEntryBackListener(this))
        mToolbarComponent.mLeftButton.setImageResource(
            R.drawable.ic_baseline_arrow_grey_24)
        mToolbarComponent.mBar.setPadding(0, 0, 0, 0)

        // 设置标题
        ToolbarComponent.setStatusBarDarkText(thisActivity)
        mToolbarComponent.setTitle(getString(com.dalnolix.R.string.taobao_function))

        // The fragment goes into component_empty_view, so the layout returned by
        // setLayoutResourceId must contain that id.
        FragmentHelper.addFragment(
            supportFragmentManager, TaobaoFunctionEntryFragment(),
            R.id.component_empty_view)
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.component_empty
    }

    class TaobaoFunctionEntryViewHolder(
        itemView: View) : BaseViewHolder(itemView) {

        /**
         * Runs once per inflated entry view. The item view's context must be a CYBaseActivity, or
         * the cast throws ClassCastException, and component_taobao_function_entry_layout must
         * contain all four ids.
         */
        init {
            val thisActivity = itemView.context as CYBaseActivity
            itemView.findViewById<View>(com.dalnolix.R.id.component_home_taobao_layout_search).setOnClickListener(
                SearchClickListener(thisActivity))
            itemView.findViewById<View>(com.dalnolix.R.id.component_home_taobao_layout_special).setOnClickListener(
                SpecialSaleNineClickListener(thisActivity))
            itemView.findViewById<View>(com.dalnolix.R.id.component_home_taobao_layout_saleoff).setOnClickListener(
                FlashSaleClickListener(thisActivity))
            itemView.findViewById<View>(com.dalnolix.R.id.component_home_taobao_layout_today).setOnClickListener(
                TodaySpecialClickListener(thisActivity))
        }
    }

    class TaobaoFunctionEntryFragment : RefreshListFragment() {

        /**
         * Replaces the base observer with one that ignores every lifecycle event.
         */
        override fun getLifecycleEventObserver(): LifecycleEventObserver {
            return object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    // doNothing
                }
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            // mDataRecyclerView is touched only after the base has created the view, and the !!
            // asserts that the base returned one.
            val view = super.onCreateView(inflater, container, savedInstanceState)!!

            // add item decoration
            val rectItemDecoration = ProductRectItemDecoration()
            mDataRecyclerView.addItemDecoration(rectItemDecoration)

            return view
        }

        override fun bindView(view: View) {
            super.bindView(view)
            // When the fragment has no activity, nothing is bound, and the list gets neither an
            // adapter nor a layout manager.
            thisActivity?.let{
                val adapter = TaobaoFunctionEntryAdapter()
                val layoutManager =
                    ProductDiscountRectGridLayoutManager(it, adapter)
                mDataRecyclerView.layoutManager = layoutManager
                mDataRecyclerView.adapter = adapter
                // Bound only after the layout manager and adapter are attached. The loader is
                // passed the activity twice and the adapter twice.
                TaobaoEntryLoader(this, it, adapter, it, mRefresh, adapter).bind()
            }
        }

        class TaobaoFunctionEntryAdapter : BaseDiscountListAdapter(
            com.dalnolix.R.layout.component_discount_normal_product_layout) {
            /**
             * The base binding fills the card first, and then the original price view is hidden
             * for product holders only. TaobaoFunctionEntryViewHolder extends BaseViewHolder
             * rather than BaseProductViewHolder, so the check skips it.
             */
            override fun convert(helper: BaseViewHolder, item: ProductDiscountItem) {
                super.convert(helper, item)
                if (helper is BaseProductViewHolder) {
                    helper.getOriginPrice().visibility = View.GONE
                }
            }

            override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
                // View type 60 gets the entry panel layout. Any other type, for example 0, gets a
                // ProductRectViewHolder built from the normal product layout.
                return if (viewType != 60) ProductRectViewHolder(
                    parent.getItemView(com.dalnolix.R.layout.component_discount_normal_product_layout)) else
                    TaobaoFunctionEntryViewHolder(
                    parent.getItemView(com.dalnolix.R.layout.component_taobao_function_entry_layout))
            }
        }
    }
}
