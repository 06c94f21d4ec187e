/*
 * Shows one discounted product. onCreate builds the toolbar, a two-column grid whose header holds
 * the basic-info and shop views, and a bottom bar, then sends the detail request and a request for
 * similar products. The callbacks and click listeners from app.discount.product get back into the
 * activity through the public accessors at the end. detailItem is not assigned in this class, and
 * refreshData binds it into the views once it is set. The product id comes from a deep link or an
 * intent extra, and the flash-sale start time, in seconds, comes from another extra; both feed the
 * detail request and the buy button's state.
 */
package com.dalnolix.business.discount.detail

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.util.BigDecimalUtils
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.R
import com.dalnolix.business.discount.detail.model.DiscountProductDetailItem
import com.dalnolix.business.main.fragment.discount.page.decoration.ProductRectItemDecoration
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.dalnolix.business.main.fragment.discount.page.viewholder.ProductRectViewHolder
import com.dalnolix.business.main.fragment.discount.page.viewholder.ShopItemViewHolder
import com.dalnolix.business.user.login.LoginActivity
import com.google.gson.JsonObject

import common.util.DensityUtil
import common.util.ToastUtils

import app.discount.product.ButtonDelegateClickListener
import app.discount.product.CollectCallback
import app.discount.product.DelegateClickListener
import app.discount.product.DiscountDetailSubscriber
import app.discount.product.DiscountProductManager
import app.discount.product.HistoryNavClickListener
import app.discount.product.NotStartedClickListener
import app.discount.product.PopupClickListener
import app.discount.product.ProductActionClickListener
import app.discount.product.ProductListCallback
import app.discount.product.BuyClickRunnable
import app.discount.product.CollectClickListener
import app.discount.product.ScrollToTopClickListener
import app.discount.product.SearchClickListener
import app.discount.product.ShareClickListener
import app.discount.product.ShopListClickListener
import app.discount.product.BackClickListener

import app.discount.detail.dialog.DetailProcessDialog

import app.user.login.UserInfoStore

import app.network.api.ApiManager
import app.network.api.ApiPaths

class DiscountProductDetailActivity:CYBaseActivity() {

    private lateinit var rootView: View
    private lateinit var toolbarComponent: ToolbarComponent

    /**
     * Created in initToolbar and later set by bindBottomBar to the starred or plain icon; onCreate
     * calls initToolbar first so the button exists before any binding.
     */
    lateinit var collectButton: ImageView
    private lateinit var shareButton: View

    private lateinit var recyclerView: RecyclerView
    private lateinit var perLoadImage: ImageView

    private lateinit var adapter: DiscountDetailRecyclerAdapter
    private lateinit var headerView: View

    private lateinit var basicInfoViewHolder: DiscountDetailBasicInfoViewHolder
    private lateinit var shopItemViewHolder: ShopItemViewHolder

    private lateinit var returnTopButton: View
    private lateinit var bottomBarViewHolder: DetailBottomBarViewHolder

    private lateinit var detailProcessDialog: DetailProcessDialog

    /**
     * Null until the requestMiddleTips callback stores the texts; handleBuyClick uses it as a
     * cache and requests the texts while it is null.
     */
    private var middleTips: ArrayList<String>? = null
    /**
     * Never assigned in this class. bindData, bindBottomBar, handleBuyClick, requestMiddleTips and
     * requestCollect all read it, so calling any of them before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var detailItem: DiscountProductDetailItem

    private var isLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_discount_product_detail)

        // initToolbar must run before bindBottomBar because it creates collectButton.
        initToolbar()

        rootView = findViewById(R.id.activity_discount_product_detail_root_view)

        recyclerView = findViewById(R.id.activity_discount_product_detail_recycler_view)
        returnTopButton = findViewById(R.id.activity_discount_product_detail_return_top)
        perLoadImage = findViewById(R.id.activity_discount_product_detail_per_load)
        // Similar products are laid out two per row.
        recyclerView.layoutManager = GridLayoutManager(getThisActivity(), 2)
        recyclerView.addItemDecoration(ProductRectItemDecoration())


        adapter = DiscountDetailRecyclerAdapter()
        val inflater = LayoutInflater.from(getThisActivity())
        // Inflated against recyclerView with attachToRoot false, so it gets RecyclerView layout
        // params while the adapter, not the inflater, attaches it.
        headerView = inflater.inflate(R.layout.product_discount_detail_header_layout, recyclerView, false)
        basicInfoViewHolder = DiscountDetailBasicInfoViewHolder(this, headerView.findViewById(R.id.product_discount_detail_header_layout_basic_info_layout))
        shopItemViewHolder = ShopItemViewHolder(headerView.findViewById(R.id.product_discount_detail_header_layout_shop))
        adapter.addHeaderView(headerView)
        recyclerView.adapter = adapter

        bottomBarViewHolder = DetailBottomBarViewHolder(findViewById(R.id.activity_discount_product_detail_bottom_bar))

        returnTopButton.setOnClickListener(ScrollToTopClickListener(this))


         // loadProductDetail finishes the activity when the id resolves to 0. The isFinishing
         // check then skips the similar-products request, which would send the same id.
         loadProductDetail()
        if (!isFinishing) requestLikeProducts()
    }

    override fun onDestroy() {
        super.onDestroy()
        basicInfoViewHolder.cancelPendingCallbacks()
    }

    fun stopCheckButton(){
        // Guarded because it can be called before onCreate has created the view holder.
        if (::basicInfoViewHolder.isInitialized) {
            basicInfoViewHolder.hideCheckButton()
        }
    }

    /**
     * Rows of the similar-products grid below the header; each item is bound through
     * ProductRectViewHolder.bind.
     */
    class DiscountDetailRecyclerAdapter: BaseQuickAdapter<ProductDiscountItem, ProductRectViewHolder>(R.layout.product_item_product_rect){
        override fun convert(holder: ProductRectViewHolder, item: ProductDiscountItem) {
            holder.bind(item)
        }


    }

    /**
     * Wires the bottom bar and the toolbar star from detailItem, so it may only run after
     * detailItem is set; bindData calls it last. Running it again replaces the listeners and icons
     * rather than adding to them.
     */
    fun bindBottomBar(){
        bottomBarViewHolder.contactLayout.setOnClickListener(HistoryNavClickListener(this))
        bottomBarViewHolder.collectLayout.setOnClickListener(DelegateClickListener(collectButton))
        bottomBarViewHolder.shareLayout.setOnClickListener(ShareClickListener(this))
        bottomBarViewHolder.cartLayout.setOnClickListener(ShopListClickListener(this))

        //快速购买
        detailItem.flash_sale_info?.let {
            // Status 1 binds the buy action at once. Status 2 sets no listener here and leaves the
            // button as it is. Any other status decides by the start-time extra.
            when(it.status){
                1->{
                    bottomBarViewHolder.buyButton.setOnClickListener(ProductActionClickListener(this))
                }
                2->{

                }
                else->{

                    // The start time is in seconds and the clock is in milliseconds, so a start
                    // time of 1_000 becomes 1_000_000 ms. A missing extra reads as 0, so the sale
                    // counts as started.
                    if(System.currentTimeMillis()>=getFlashSaleStartTime()*1000L){
                        bottomBarViewHolder.buyButton.apply {
                            text = getString(R.string.come_to_buy)
                            backgroundTintMode = null
                            setOnClickListener(ProductActionClickListener(this@DiscountProductDetailActivity))
                        }
                    }else{
                        // Before the start time the button is relabelled, tinted with white_75 and
                        // given NotStartedClickListener instead of the buy action.
                        bottomBarViewHolder.buyButton.apply {
                            text = getString(R.string.notbegun)
                            backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(getThisActivity(), com.cy.cy_tools.R.color.white_75))
                            setOnClickListener(NotStartedClickListener)
                        }
                    }



                    // Both the started and the not-started cases end with the white_100 text
                    // colour.
                    val color = ContextCompat.getColor(getThisActivity(), com.cy.cy_tools.R.color.white_100)
                    bottomBarViewHolder.buyButton.setTextColor(color)
                }
            }
        }?:let {
            // Reached only when flash_sale_info is null, because the let block otherwise returns
            // Unit; such products always get the buy action.
            bottomBarViewHolder.buyButton.setOnClickListener(ProductActionClickListener(this))
        }


        //收藏
        if(detailItem.is_collect==1){
            collectButton.setImageResource(R.mipmap.ic_red_round_star_24)
            bottomBarViewHolder.collectIcon.setImageResource(R.mipmap.ic_red_round_star_24)
        }else{
            collectButton.setImageResource(R.mipmap.ic_round_star_24)
            bottomBarViewHolder.collectIcon.setImageResource(R.mipmap.ic_round_star_24)
        }
    }

    /**
     * Sets the three header-area listeners, binds both header view holders and then the bottom
     * bar; refreshData gives outside callers access to it.
     */
    private fun bindData(){
        basicInfoViewHolder.couponArea.setOnClickListener(ButtonDelegateClickListener(this))
        basicInfoViewHolder.specialDiscountArea.setOnClickListener(ButtonDelegateClickListener(this))
        basicInfoViewHolder.returnArea.setOnClickListener(ButtonDelegateClickListener(this))
        basicInfoViewHolder.bind(detailItem)
        shopItemViewHolder.bind(detailItem)
        bindBottomBar()
    }

    /**
     * Looks up the bottom-bar views once and only holds references; bindBottomBar attaches their
     * behaviour.
     */
    class DetailBottomBarViewHolder(val itemView: View){
        val collectLayout: View = itemView.findViewById(R.id.bottom_bar_collect_container)
        val collectIcon: ImageView = itemView.findViewById(R.id.bottom_bar_collect_icon)
        val cartLayout: View = itemView.findViewById(R.id.bottom_bar_cart_container)

        val shareLayout: View = itemView.findViewById(R.id.bottom_bar_share_container)

        val contactLayout: View = itemView.findViewById(R.id.bottom_bar_contact_container)

    val buyButton: TextView = itemView.findViewById(R.id.bottom_bar_buy)

    }
    private fun getProductId():Long{
        // A deep-link "id" query parameter takes precedence over the intent extra. A link without
        // it, or with a non-numeric value, gives 0.
        return if(intent.data!=null){
            intent.data?.getQueryParameter("id")?.toLongOrNull()?:0L
        }else{
            intent.getLongExtra(productIdKey, 0)
        }
    }

    /**
     * Reads the extra that start() stores. A null startTime there leaves a null extra, which reads
     * back as 0, the same as no extra.
     */
    fun getFlashSaleStartTime():Long{
        return intent.getLongExtra(startTimeKey,0L)
    }

    fun handleBuyClick(){
        val id = detailItem.id
        // If tips are cached, the dialogs show at once. Otherwise they are requested and
        // BuyClickRunnable is posted 2000 ms later to give the request time to answer.
        middleTips?.let {
            DiscountProductManager.showTipDialogs(it,this,id)
        }?:let {
            requestMiddleTips()
            Handler(Looper.getMainLooper()).postDelayed(BuyClickRunnable(this),2000)
        }
    }
    companion object {
        val productIdKey = "product_id"
        val startTimeKey = "start_time"

        /**
         * Opens the detail only for a logged-in user; otherwise it opens LoginActivity and shows a
         * toast. The shared-element transition is used only when elements are given and the device
         * runs Android 10 (Q) or later; in every other case the activity starts without it.
         */
        fun start(activity: Activity,productId: Long, startTime:Long? = null, sharedElements: Array<Pair<View, String>>? = null) {
            if (UserInfoStore.isLoggedIn()) {
                val intent = Intent(activity, DiscountProductDetailActivity::class.java).apply {
                    putExtra(productIdKey, productId)
                    putExtra(startTimeKey,startTime)
                }
                if (sharedElements != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, *sharedElements)
                    activity.startActivity(intent, options.toBundle())
                } else {
                    activity.startActivity(intent)
                }
            } else {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                ToastUtils.show(activity.getString(R.string.TLogMessageCollect))
            }
        }
    }


    private fun initToolbar(){
        val toolbarView: View = findViewById(R.id.activity_discount_product_detail_toolbar_layout)
        toolbarComponent = ToolbarComponent(toolbarView)
        //let statusBar dark text
        ToolbarComponent.setStatusBarDarkText(getThisActivity())
        val inflater = LayoutInflater.from(getThisActivity())

        // Inflated with mBar as parent only to get layout params; it is added below with explicit
        // params.
        val searchToolbarItemView = inflater.inflate(R.layout.search_home_toolbar_layout, toolbarComponent.mBar, false)
        // The 36 dp start margin leaves room for the back button, and START_OF keeps the field
        // clear of the right-side buttons.
        toolbarComponent.mBar.addView(searchToolbarItemView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT).apply {
            setMargins(DensityUtil.dpToPx(36f), 0, 0, 0)
            addRule(RelativeLayout.START_OF , toolbarComponent.mRightLayout.id)
        })

        toolbarComponent.mLeftButton.setOnClickListener(BackClickListener(this))


        val editText: EditText = searchToolbarItemView.findViewById(R.id.toolbar_search_view)
        val rightIcon: TextView = searchToolbarItemView.findViewById(R.id.toolbar_search_icon)
        rightIcon.visibility = View.GONE

        // Any exception while reading the user info falls back to the new_buy hint, the same hint
        // used when new_people_status is true.
        try {
            if(UserInfoStore.userInfo.new_people_status==true) {
                editText.setHint(R.string.new_buy)
            }else{
                editText.setHint(R.string.goto_buy)
            }
        }catch (ex:Throwable){
            editText.setHint(R.string.new_buy)
        }

        // With both focus flags off, tapping the field opens no keyboard and the tap goes to its
        // click listener instead. The container itself carries SearchClickListener.
        editText.isFocusable = false
        editText.isFocusableInTouchMode= false
        editText.setOnClickListener(DelegateClickListener(searchToolbarItemView))
        searchToolbarItemView.setOnClickListener(SearchClickListener(this))

        toolbarComponent.mLeftButton.setImageResource(com.cy.cy_tools.R.drawable.ic_baseline_arrow_grey_24)

        toolbarComponent.mRightButton.visibility = View.GONE

        // collectButton and shareButton are generated in this order. collectButton shows the plain
        // star until bindBottomBar sets its state.
        collectButton = toolbarComponent.generateImageView()

        collectButton.apply {
            setImageResource(R.mipmap.ic_round_star_24)
            setOnClickListener(CollectClickListener(this@DiscountProductDetailActivity))
        }

        shareButton = toolbarComponent.generateImageView().apply {
            setImageResource(R.drawable.ic_share_24)

            setOnClickListener(PopupClickListener(this,this@DiscountProductDetailActivity))
        }

        // This assignment replaces any other system UI flags on the decor view with the
        // light-status-bar flag alone.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

    }



    private fun requestMiddleTips() {
        // The prices are turned into strings with "" as the fallback value. The platform and
        // middle_page_status are the same for every request.
        val body = MallJumpAndBuyPostItem().apply {
            zk_commission_price = BigDecimalUtils.bigDecimalToString(detailItem.zk_commission_price, "")
            commission = BigDecimalUtils.bigDecimalToString(detailItem.commission, "")
            platform = "taobao"
            middle_page_status = false
        }
        // The callback only stores the texts and shows nothing, so the next handleBuyClick, or the
        // BuyClickRunnable it posted, finds them in middleTips.
        DiscountProductManager.requestTipTexts(body) { texts->
            middleTips  = texts
        }
    }

    private fun loadProductDetail(){
        val productId = getProductId()

        // An id of 0 means no usable id was found, so the activity finishes and no request is
        // sent.
        if(productId == 0L) {
            ToastUtils.show("无效的产品数据")
            getThisActivity().finish()
            return
        }

        val callBack = DiscountDetailSubscriber(this,productId)
        // flash_sale_start_time is sent only when the start-time extra is non-zero.
        val requestBody = JsonObject().apply {
            addProperty("id",productId)
            val startTime = getFlashSaleStartTime()
            if(startTime!=0L){
                addProperty("flash_sale_start_time",startTime)
            }
        }
        ApiManager.getInstance().sendHttpRequest(BaseApiManager.RequestMethod.POST,
            ApiPaths.youhuiShow,callBack,requestBody.toString())
    }


    private fun requestCollect(){
        // The loading dialog is shown before the request goes out, and CollectCallback is passed
        // as the request's callback.
        getThisActivity().showLoadingDialog(true)
        val callBack = CollectCallback(this)
        val requestBody = JsonObject().apply {
            addProperty("info_type","1")
            addProperty("browse_id",detailItem.id)
        }

        ApiManager.getInstance().sendHttpRequest(BaseApiManager.RequestMethod.POST,
            ApiPaths.collectAdd,callBack,requestBody.toString())
    }


    private fun requestLikeProducts() {
        val callBack = ProductListCallback(this)
        val body = JsonObject().apply {
            addProperty("id", getProductId())
        }
        ApiManager.getInstance().sendHttpRequest(BaseApiManager.RequestMethod.POST,
            ApiPaths.youhuiTaobaoLike, callBack, body.toString())
    }

    // The helper classes in app.discount.product and the dialogs reach the activity through these.
    fun getBottomBarViewHolder() = bottomBarViewHolder
    fun getRecyclerView() = recyclerView
    val discountDetailRecyclerAdapter get() = adapter
    fun getPerLoadImage() = perLoadImage
    fun setIsLoaded(loaded: Boolean) { isLoaded = loaded }
    /**
     * The JvmName avoids a clash: the default getter would compile to getProductId(), the same JVM
     * signature as the private function of that name.
     */
    @get:JvmName("productIdOf") val productId: Long get() = getProductId()
    fun refreshData() = bindData()
    fun callRequestMiddleTips() = requestMiddleTips()
    fun callLoadProductDetail() = loadProductDetail()
    fun callRequestCollect() = requestCollect()

    /**
     * Both checks are needed: detailProcessDialog is lateinit and may not exist yet, and it is
     * dismissed only while it is showing.
     */
    fun dismissProcessDialog() {
        if (::detailProcessDialog.isInitialized) {
            if (detailProcessDialog.isShowing) {
                detailProcessDialog.dismiss()
            }
        }
    }
}
