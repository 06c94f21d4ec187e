/*
 * Shows a home feed in a RecyclerView with pull-to-refresh and load-more. The feed has an index
 * header at position 0, followed by discount product rows and advertisement images. bindView
 * builds the adapter and the list request, wires the scroll and refresh listeners, and inserts a
 * header placeholder of view type 40. It then shows any cached index response, starts an auto
 * refresh and loads an "express_delivery" ad. Until displayIndexModel puts the index model into
 * position 0, the list stays invisible behind a preload image. The adapter picks a view holder by
 * view type: 40 for the index, 50 for an ad, anything else for a product line.
 */
package com.dalnolix.business.main.fragment.flow

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalnolix.R
import com.cy.cy_tools.network.BaseApiDBManager
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.HttpRecyclerListBusiness
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.network.ParseJsonUtils
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.ui.fragment.RefreshListFragment
import com.dalnolix.application.DApplication
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.discount.page.viewholder.ProductLineViewHolder
import com.dalnolix.business.main.fragment.flow.model.HomeDiscountList
import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import app.home.flow.listeners.AdBannerHelper
import app.home.flow.listeners.AdNullSafeClickListener
import app.home.flow.listeners.HomeDiscountListRequest
import app.home.flow.listeners.HomeFlowLoadMoreListener
import app.home.flow.listeners.HomeFlowRefreshListener
import app.home.flow.listeners.IndexRequestSubscriber
import app.home.flow.listeners.PreLoadImageScaler
import app.home.flow.listeners.ScrollToTopListener
import app.jump.ImageLoader
import com.blankj.utilcode.util.SizeUtils
import app.network.api.AdvertisementApi
import app.network.api.ApiManager
import app.network.api.ApiPaths
import kotlin.jvm.internal.Ref

class HomeFlowPageFragment : RefreshListFragment() {
    /**
     * Created in bindView. Position 0 holds the type-40 header item, and page items follow it.
     */
    internal lateinit var mAdapter: HomeFlowDiscountAdapter

    /**
     * Assigned only when thisActivity is non-null in bindView. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mHttpRecyclerListBusiness: HttpRecyclerListBusiness<HomeDiscountList, HomeDiscountList.HomeDiscountItem>

    override fun bindView(view: View) {
        super.bindView(view)

        mAdapter = HomeFlowDiscountAdapter()

        // Must stay a LinearLayoutManager, because the scroll listener casts to it to find the
        // last visible position.
        mDataRecyclerView!!.layoutManager = LinearLayoutManager(thisActivity)
        mDataRecyclerView!!.adapter = mAdapter

        // With no activity, none of the setup below runs: no request object, listeners,
        // placeholder, cache load or refresh.
        val activity = thisActivity
        if (activity != null) {
            // Receives the fragment, the activity twice, the refresh layout and the adapter that
            // the loaded pages fill.
            mHttpRecyclerListBusiness = HomeDiscountListRequest(
                this,
                activity,
                activity,
                mRefresh!!,
                mAdapter
            )
            // The load-more and refresh listeners both get this fragment.
            mRefresh!!.setEnableRefresh(true)
                .setEnableLoadMore(true)
                    .setOnLoadMoreListener(HomeFlowLoadMoreListener(this))
                     .setOnRefreshListener(HomeFlowRefreshListener(this))

            mDataRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // The return button shows once position 6 or later is on screen.
                    val lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition()
                    Log.v("findLastVisible", "findLastVisibleItemPosition = $lastVisiblePosition")
                    if (lastVisiblePosition > 5) {
                        mReturnButton!!.visibility = View.VISIBLE
                    } else {
                        mReturnButton!!.visibility = View.GONE
                    }

                    // request the next page once fewer than six items remain below the visible ones
                    // (page 1 is the refresh's: while only the header is there, a request here would
                    // end the first auto refresh before it ran, and the index would never be asked for)
                    if (mAdapter.data.size > 1 && lastVisiblePosition + 6 > mAdapter.data.size) {
                        // With 20 items, last positions 15 and up pass the check (15 + 6 > 20).
                        // Every scroll callback past that point sends a request unless status is
                        // NoData.
                        if (mHttpRecyclerListBusiness.status != HttpRecyclerListBusiness.Status.NoData) {
                            mHttpRecyclerListBusiness.sendRequestForData(false, false)
                        }
                    }

                    Log.v("addOnScrollListener", "findLastVisibleItemPosition = $lastVisiblePosition, size = ${mAdapter.data.size}")
                }
            })

            // The return button shown by the scroll listener gets a click handler built on this
            // fragment.
            mReturnButton!!.setOnClickListener(ScrollToTopListener(this))

            // Added before loadCachedIndex, so displayIndexModel finds a type-40 item and
            // overwrites position 0 instead of inserting a second header.
            addPlaceholderItem()

            // Cached data is shown before the network refresh starts, so a stored index can appear
            // at once.
            loadCachedIndex()

            mRefresh!!.autoRefresh()

            sendRequestForGetAdvertisementForExpressDelivery()
        }
    }

    /**
     * Looks up the stored raw response for the index path, passing 86,400,000 ms × 2 = 172,800,000
     * ms (two days) to the query.
     */
    fun loadCachedIndex() {
        val dbManager = BaseApiDBManager.getInstance()
        val messageInDB = dbManager.queryMessageRaw(
            ApiPaths.index,
            86400000L * 2
        )

        // With no stored message nothing is shown, and the list stays hidden until the network
        // response arrives.
        messageInDB?.let { messageNotNull ->
            val elementType = TypeToken.getParameterized(NetResponse::class.java, HomeIndexModel::class.java).type

            val response: NetResponse<HomeIndexModel> = ParseJsonUtils
                .gson.fromJson<NetResponse<HomeIndexModel>>(messageNotNull, elementType)

            val data = response.data
            // A response without data leaves the placeholder and the preload image as they are.
            if (data != null) {
                displayIndexModel(data)
            }
        }
    }

    /**
     * Returns an observer with an empty body, so any lifecycle events it gets do nothing.
     */
    override fun getLifecycleEventObserver(): LifecycleEventObserver {
        return LifecycleEventObserver { _, _ -> }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        // The button and background are taken from fragmentView, not from the returned rootView.
        mReturnButton = fragmentView!!.findViewById<View>(R.id.fragment_refresh_list_return_button)
        fragmentView!!.setBackgroundColor(
            ContextCompat.getColor(
                DApplication.instance,
                R.color.cyt_white
            )
        )

        val header = ClassicsHeader(this.thisActivity)
        header.background = ContextCompat.getDrawable(DApplication.instance, R.drawable.icon_return_red_light)
        header.setAccentColor(ContextCompat.getColor(DApplication.instance, com.cy.cy_tools.R.color.white_100))
        mRefresh!!.setRefreshHeader(header)
        // With drag rates of 1, the header follows the finger one to one and can be pulled to at
        // most its own height. Trigger rate 0.5 starts a refresh once it is released past half
        // that height.
        mRefresh!!.setDragRate(1f).setHeaderMaxDragRate(1f).setHeaderTriggerRate(0.5f)

        mPreLoadImage.setImageResource(R.drawable.default_index_flow)
        thisActivity?.let {
            mPreLoadImage.setBackgroundColor(ContextCompat.getColor(it, com.cy.cy_tools.R.color.white_100))
        }
        // the list stays hidden until the index model is displayed
        mDataRecyclerView.visibility = View.INVISIBLE

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Posted so the scaler runs later on the UI thread, after the current pass, instead of
        // inside onResume.
        mPreLoadImage.post(PreLoadImageScaler(this))
    }

    /**
     * The placeholder carries no data, so the index view holder is bound with null until a model
     * arrives.
     */
    private fun addPlaceholderItem() {
        val placeHolderItem = HomeDiscountList.HomeDiscountItem()
        placeHolderItem.androidViewType = 40
        mAdapter.addData(placeHolderItem)
    }

    /**
     * Starts a refresh as if the user had pulled down, which also runs the refresh listener set in
     * bindView.
     */
    internal fun triggerRefresh() {
        mRefresh!!.autoRefresh()
    }

    /**
     * Uses only the first ad in the response and places it with the root view and list. The
     * failure callback is empty, so a failed load changes nothing.
     */
    fun sendRequestForGetAdvertisementForExpressDelivery() {
        thisActivity?.let { activity->
            AdvertisementApi.loadAdvertisements(
                "express_delivery",
                { responses ->
                    AdBannerHelper.showAd(
                        responses[0],
                        activity,
                        fragmentView!!,
                        mDataRecyclerView
                    )
                },
                {

                })
        }
    }

    fun requestHomeDiscountList() {
        val url = ApiPaths.index
        // The subscriber gets the fragment and the index URL wrapped in a Ref.ObjectRef.
        val subscriber = IndexRequestSubscriber(this, Ref.ObjectRef<String>().also { it.element = url })

        ApiManager.getInstance()
            .sendHttpRequest(BaseApiManager.RequestMethod.POST, url, subscriber)
    }

    /**
     * Reveals the list, hides the preload image, and puts the model into the header slot at
     * position 0.
     */
    fun displayIndexModel(model: HomeIndexModel) {
        mDataRecyclerView!!.visibility = View.VISIBLE
        mPreLoadImage.visibility = View.GONE

        val itemList = mAdapter.data

        // Finds the first item of view type 40. indexPosition stays -1 if there is none.
        var indexPosition = -1
        for (index in itemList.indices) {
            val item = itemList[index]
            if (item.androidViewType == 40) {
                indexPosition = index
                break
            }
        }

        val indexModelItem = HomeDiscountList.HomeDiscountItem()
        indexModelItem.androidViewType = 40
        indexModelItem.data = model

        // When a header exists, position 0 is overwritten. Otherwise the header is inserted at 0
        // and every other item moves down one place. For example, with items [A, B] the result is
        // [header, A, B].
        if (indexPosition != -1) {
            itemList[0] = indexModelItem
        } else {
            itemList.add(0, indexModelItem)
        }

        // Only position 0 is reported as changed, and the list then jumps back to the top.
        mAdapter.notifyItemChanged(0)
        mDataRecyclerView!!.layoutManager?.scrollToPosition(0)
    }

    /**
     * The layout id is 0 because onCreateDefViewHolder builds every view itself.
     */
    class HomeFlowDiscountAdapter : BaseQuickAdapter<HomeDiscountList.HomeDiscountItem, BaseViewHolder>(0) {

        override fun convert(helper: BaseViewHolder, item: HomeDiscountList.HomeDiscountItem) {
            // The adapter's context is cast to CYBaseActivity, so any other context throws
            // ClassCastException on bind.
            val activity = context as CYBaseActivity
            if (helper is HomeFlowViewHolder) {
                val dataModel = item.data as HomeIndexModel?
                helper.bind(dataModel)
            } else if (helper is HomeFlowADViewHolder) {
                // The item's data goes to a JSON tree and back into the typed class, so any shape
                // Gson produced for data becomes an AdvertisementItem.
                val jsonElement = ParseJsonUtils.gson.toJsonTree(item.data)
                val adModel = ParseJsonUtils.gson.fromJson(
                    jsonElement,
                    HomeIndexModel.AdvertisementItem::class.java
                )

                // A null image URL becomes an empty string. The image gets 8 dp corners, converted
                // to pixels, and the same default drawable is used for both placeholder and error.
                val imageUrl = adModel.ad_image?:""
                val imageView = helper.itemView as ImageView
                val radiusLoader = SizeUtils.dp2px(8F)
                ImageLoader.loadImage(activity, imageUrl, imageView, radiusLoader, R.drawable.icon_flow_ad_default, R.drawable.icon_flow_ad_default)

                helper.itemView.setOnClickListener(
                    AdNullSafeClickListener(adModel, activity)
                )
            } else if (helper is ProductLineViewHolder) {
                // The same JSON round trip turns a product row's data into a ProductDiscountItem.
                val jsonElement = ParseJsonUtils.gson.toJsonTree(item.data)

                val discountModel = ParseJsonUtils.gson.fromJson(
                    jsonElement,
                    ProductDiscountItem::class.java
                )

                helper.bind(discountModel)
            }
        }

        /**
         * Items whose type is "advertisement" get androidViewType 50 written into them, so the
         * mark persists for later calls. A null androidViewType gives 0, which falls into the
         * product-line branch.
         */
        override fun getDefItemViewType(position: Int): Int {
            if (this.data[position].type == "advertisement") {
                this.data[position].androidViewType = 50
            }
            return this.data[position].androidViewType ?: 0
        }

        override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return when (viewType) {
                40 -> {
                    val itemView = parent.getItemView(R.layout.item_home_flow_index)
                    HomeFlowViewHolder(itemView)
                }
                50 -> {
                    // The ad view is a bare ImageView, not inflated from a layout;
                    // HomeFlowADViewHolder sets its layout params.
                    val imageView = ImageView(context)
                    HomeFlowADViewHolder(imageView)
                }
                else -> {
                    ProductLineViewHolder(
                        parent.getItemView(
                            R.layout.item_first_page_product_line
                        )
                    )
                }
            }
        }
    }

    /**
     * Gives the ad image full width with wrap_content height, and 12 dp margins on the left, top
     * and right but none at the bottom. adjustViewBounds lets the height follow the image's aspect
     * ratio.
     */
    class HomeFlowADViewHolder(itemView: ImageView): BaseViewHolder(itemView) {
        init {
            val layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val margin = SizeUtils.dp2px(12f)
            layoutParams.setMargins(margin, margin, margin, 0)
            itemView.layoutParams = layoutParams
            itemView.adjustViewBounds = true
        }
    }
}
