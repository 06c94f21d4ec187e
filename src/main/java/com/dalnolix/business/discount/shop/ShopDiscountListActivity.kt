/*
 * Shows one shop's discounts in the activity's empty container. onCreate sets up the toolbar and
 * then posts the shop id to the shop-show endpoint, with a ShopDetailCallback bound to this
 * activity handling the reply. The id comes from the "shop_id" extra that launch writes, or else
 * from a link's "id" query parameter. The nested ShopDiscountListFragment receives list parameters
 * and shop info as serializable arguments. It reads the shop info in onCreateView, and while
 * placeholders are added it puts a single shop card of view type 30 at the top.
 */
package com.dalnolix.business.discount.shop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.discount.shop.BackClickListener
import app.discount.shop.SearchClickListener
import app.discount.shop.ShopDetailCallback
import app.network.api.ApiManager
import app.network.api.ApiPaths
import com.cy.cy_tools.R
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.ui.activity.BaseTopBarActivity
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.business.discount.detail.model.DiscountProductDetailItem
import com.dalnolix.business.main.fragment.discount.page.BaseDiscountListFragment
import com.dalnolix.business.main.fragment.discount.page.adapter.BaseDiscountListAdapter
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.google.gson.JsonObject

class ShopDiscountListActivity : BaseTopBarActivity() {

    // Shop id from the launch extra, or from the "id" query parameter of a link
    fun getShopId():Long{
        // Zero means "no extra", so an explicit 0 also falls back to the link. For example, ?id=42
        // gives 42, and no extra with no id gives 0. A non-numeric id makes toLong throw
        // NumberFormatException.
        var shopId:Long = intent.getLongExtra("shop_id", 0)
        if(shopId == 0L){
            shopId = intent.data?.getQueryParameter("id")?.toLong()?:0L
        }
        return shopId

    }

    /**
     * Sends a body such as {"shop_id":42}.
     */
    fun loadShopDiscounts(){
        val callback = ShopDetailCallback(this)
        val postData = JsonObject().apply {
            addProperty("shop_id", getShopId())
        }.toString()
        ApiManager.instance.sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.shopShow,
            callback,
            postData
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mToolbarComponent.mLeftButton.setImageResource(R.drawable.ic_baseline_arrow_grey_24)
        mToolbarComponent.mLeftButton.setOnClickListener(BackClickListener(this))
        mToolbarComponent.mRightButton.setImageResource(R.drawable.ic_baseline_search_grey_24)
        ToolbarComponent.setStatusBarDarkText(activity = this)
        mToolbarComponent.mRightButton.setOnClickListener(SearchClickListener(this))
        // Runs on every onCreate, including recreation, so the request is sent again each time.
        loadShopDiscounts()
    }
    override fun setLayoutResourceId(): Int {
        return R.layout.component_empty
    }

    companion object{
        fun launch(activity: Activity, shopID:Long){
            val intent = Intent(activity, ShopDiscountListActivity::class.java)
            intent.putExtra("shop_id", shopID)
            activity.startActivity(intent)
        }
    }

    class ShopDiscountListFragment:BaseDiscountListFragment(){
        /**
         * Set in onCreateView, so any read before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var shopInfo:DiscountProductDetailItem
        override fun addPlaceholderItems(pageAdapter: BaseDiscountListAdapter) {
            super.addPlaceholderItems(pageAdapter)
            //增加 店铺详情
            val card = mDataAdapter.data.find { it.androidViewType == 30 }
            if(card == null){
                val shopInfoCard = ProductDiscountItem().apply {
                    androidViewType = 30
                    extra = shopInfo
                }
                // Index 0 puts the card above the items added by super.
                mDataAdapter.addData(0, shopInfoCard)
            }
        }
        companion object{
            /**
             * The parameters and shop info must be Serializable, because both travel in the
             * fragment's arguments.
             */
            fun newInstance(param:DiscountListParam, shopInfo:DiscountProductDetailItem):BaseDiscountListFragment{
                val fragment = ShopDiscountListFragment()
                val bundle = Bundle()
                bundle.putSerializable("discountListParam", param)
                bundle.putSerializable("discountProductDetailItem", shopInfo)
                fragment.arguments = bundle
                return fragment
            }
        }
        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            // Throws if the argument is missing, and it must run before super creates the view,
            // which may lead to addPlaceholderItems reading shopInfo.
            shopInfo = arguments?.get("discountProductDetailItem") as DiscountProductDetailItem
            return super.onCreateView(inflater, container, savedInstanceState)
        }

    }
}
