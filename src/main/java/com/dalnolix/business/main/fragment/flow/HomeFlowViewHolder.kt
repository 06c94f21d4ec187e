/*
 * Binds the index header of the home recommend page. bind runs one binder per section, then shows
 * the stored flashSaleModel. For a real model it also asks for a fresh flash-sale block, which
 * HomeFlashSaleSubscriber hands back to bindFlashSale. bindFlashSale picks the current slot, fills
 * the three slot titles and starts a countdown that re-posts itself on itemView once a second.
 * flashSaleRequested stops repeated requests and countDownSlot drives the countdown. The click
 * listeners all receive this holder or its activity.
 */
package com.dalnolix.business.main.fragment.flow

import android.animation.ValueAnimator
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.flashsale.listeners.CountdownTextHelper
import app.flashsale.listeners.CountdownTextHelper.setTimeTextSpan
import app.home.flow.listeners.AdvertisementClickListener
import app.home.flow.listeners.CheckLikeClickListener
import app.home.flow.listeners.FlashSaleOpenListener
import app.home.flow.listeners.FlashSaleTimeItemOpenListener
import app.home.flow.listeners.FreshManClickListener
import app.home.flow.listeners.HomeFlashSaleSubscriber
import app.home.flow.listeners.LoginClickListener
import app.home.flow.listeners.MenuItemClickListener
import app.home.flow.listeners.RowAdClickListener
import app.home.flow.listeners.RowAdWidthUpdateListener
import app.jump.ImageLoader
import app.network.api.ApiManager
import app.network.api.ApiPaths
import app.user.login.UserInfoStore
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.R
import com.dalnolix.business.main.fragment.discount.page.viewholder.BaseProductViewHolder
import com.dalnolix.business.main.fragment.flashsale.FlashSaleFragment
import com.dalnolix.business.main.fragment.flow.model.HomeFlashSaleModel
import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.JsonObject
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

/**
 * The index header of the home recommend page (view type 40): banner, menu, row ad, new-guest
 * cards, the flash-sale block, the ad flow and "check your like". Each section hides itself while
 * the index model has nothing for it; a null model (the placeholder row) hides them all.
 */
class HomeFlowViewHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * The list is shown by HomeFlowPageFragment, whose host is always a CYBaseActivity.
     */
    val activity: CYBaseActivity = itemView.context as CYBaseActivity

    /**
     * Used to inflate the menu cells; the same inflater is also handed to each
     * MenuItemClickListener.
     */
    private val inflater = LayoutInflater.from(activity)

    /**
     * Shown and hidden together with the banner by bindBanner.
     */
    private val bannerBackground: View = itemView.findViewById(R.id.recycler_main_flow_banner_background)
    private val banner: Banner<HomeIndexModel.AdvertisementItem, BindBannerAdapter> =
        itemView.findViewById(R.id.recycler_main_flow_banner)

    /**
     * functionParent is the section whose visibility changes, while functionLayout holds the menu
     * cells and is emptied on every bind.
     */
    private val functionParent: View = itemView.findViewById(R.id.recycler_main_flow_flex_function_parent)
    private val functionLayout: ViewGroup = itemView.findViewById(R.id.recycler_main_flow_flex_function)

    /**
     * The row ad; RowAdWidthUpdateListener grows its width when it is shown.
     */
    val mRowAd: View = itemView.findViewById(R.id.recycler_main_flow_row_ad)
    private val rowAdTitle: TextView = itemView.findViewById(R.id.recycler_main_flow_row_ad_title)
    private val rowAdSubTitle: TextView = itemView.findViewById(R.id.recycler_main_flow_row_ad_sub_title)

    private val newGuestArea: View = itemView.findViewById(R.id.recycler_main_flow_new_guest_area)
    /**
     * Exactly three card views exist, so a fourth or later freshman item has no view and is never
     * shown.
     */
    private val newGuestItems: List<View> = listOf(
        itemView.findViewById(R.id.recycler_main_flow_new_guest_item1),
        itemView.findViewById(R.id.recycler_main_flow_new_guest_item2),
        itemView.findViewById(R.id.recycler_main_flow_new_guest_item3)
    )

    private val flashSaleArea: View = itemView.findViewById(R.id.recycler_main_flow_flash_sale)
    private val flashSaleHeader: View = itemView.findViewById(R.id.recycler_main_flow_flash_sale_header)
    private val flashSaleSeeAll: View = itemView.findViewById(R.id.recycler_main_flow_flash_sale_see_all)
    /**
     * showCountDown rewrites this text each second and clears it when the slot's time runs out.
     */
    private val flashSaleTimeDown: TextView = itemView.findViewById(R.id.recycler_main_flow_flash_sale_time_down)
    /**
     * Index i here pairs with index i in flashSaleTitleStatus; bindFlashSale treats each time
     * view's parent as the slot's whole container.
     */
    private val flashSaleTitleTimes: List<TextView> = listOf(
        itemView.findViewById(R.id.recycler_main_flow_flash_sale_title_1_time),
        itemView.findViewById(R.id.recycler_main_flow_flash_sale_title_2_time),
        itemView.findViewById(R.id.recycler_main_flow_flash_sale_title_3_time)
    )
    private val flashSaleTitleStatus: List<TextView> = listOf(
        itemView.findViewById(R.id.recycler_main_flow_flash_sale_title_1_status),
        itemView.findViewById(R.id.recycler_main_flow_flash_sale_title_2_status),
        itemView.findViewById(R.id.recycler_main_flow_flash_sale_title_3_status)
    )
    /**
     * Its adapter is replaced by a new BindFlashSaleAdapter on each bindFlashSale.
     */
    private val flashSaleDetail: RecyclerView = itemView.findViewById(R.id.recycler_main_flow_flash_sale_detail)

    /**
     * Ad flow images are added here as children, and each one's width comes from flexBasisPercent.
     */
    private val flexAd: FlexboxLayout = itemView.findViewById(R.id.recycler_main_flow_flex_ad)

    private val recommendHeader: View = itemView.findViewById(R.id.recycler_main_flow_recommend_header)
    private val recommendRecycler: RecyclerView = itemView.findViewById(R.id.recycler_main_flow_recommend_recycler)

    /**
     * The last flash-sale block received (youhui/flash_sale_lists with its time_menu).
     */
    var flashSaleModel: HomeFlashSaleModel? = null

    /**
     * True while a flash-sale request is on its way, so binds in the meantime send no second one.
     */
    private var flashSaleRequested = false

    /**
     * The slot the countdown counts for.
     */
    private var countDownSlot: FlashSaleFragment.TimeMenuItem? = null
    /**
     * A single Runnable instance, so removeCallbacks in showCountDown can cancel the pending tick
     * before the next one is posted.
     */
    private val countDownRunnable = Runnable { showCountDown() }

    /**
     * Setup that holds across binds: the banner follows the activity's lifecycle, both product
     * lists scroll horizontally, and the flash-sale header and "see all" both use
     * FlashSaleOpenListener.
     */
    init {
        banner.addBannerLifecycleObserver(activity)
            .setIndicator(CircleIndicator(activity))
        flashSaleDetail.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recommendRecycler.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recommendHeader.setOnClickListener(CheckLikeClickListener(this))
        flashSaleHeader.setOnClickListener(FlashSaleOpenListener(this))
        flashSaleSeeAll.setOnClickListener(FlashSaleOpenListener(this))
    }

    /**
     * Public so that code outside this class can reset the guard; inside this class it is only
     * ever set to true, in requestFlashSale.
     */
    fun setFlashSaleRequested(requested: Boolean) {
        flashSaleRequested = requested
    }

    /**
     * Each call rebuilds every section from the given model. The flash-sale block comes from
     * flashSaleModel, not from model, so it survives a rebind with a new index.
     */
    fun bind(model: HomeIndexModel?) {
        bindBanner(model?.banner)
        bindMenu(model?.menu)
        bindRowAd(model?.row_ad)
        bindFreshMan(model?.freshman)
        bindAdFlow(model?.ad_flow)
        bindLike(model?.like)
        // Shows the last stored block at once, so a rebind keeps the section without waiting for
        // the network.
        bindFlashSale(flashSaleModel)
        // The placeholder row has no index yet; the block is asked for once the index is shown.
        if (model != null) {
            requestFlashSale()
        }
    }

    /**
     * A null list and an empty list both hide the banner and its background; in that case the
     * previous adapter is left as it was.
     */
    private fun bindBanner(list: List<HomeIndexModel.AdvertisementItem>?) {
        val visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
        banner.visibility = visibility
        bannerBackground.visibility = visibility
        if (!list.isNullOrEmpty()) {
            // A new adapter on each bind, so the banner always pages through the current list.
            banner.setAdapter(BindBannerAdapter(this, list))
        }
    }

    private fun bindMenu(list: List<HomeIndexModel.MenuItem>?) {
        // Emptied first, so a rebind doesn't append a second copy of the menu.
        functionLayout.removeAllViews()
        functionParent.visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
        list?.forEach { item ->
            val cell = inflater.inflate(R.layout.component_home_flex_function_item, functionLayout, false)
            ImageLoader.loadImage(activity, item.icon ?: "", cell.findViewById(R.id.component_home_flex_function_item_img))
            cell.findViewById<TextView>(R.id.component_home_flex_function_item_text).text = item.title
            // The menu's type and path are what the jump takes.
            cell.setOnClickListener(MenuItemClickListener(item, item.type ?: "", item.path ?: "", this, inflater))
            functionLayout.addView(cell)
        }
    }

    /**
     * A null item hides the row ad. Otherwise the row is filled, coloured and animated again on
     * every bind.
     */
    private fun bindRowAd(item: HomeIndexModel.RowAdItem?) {
        if (item == null) {
            mRowAd.visibility = View.GONE
            return
        }
        mRowAd.visibility = View.VISIBLE
        rowAdTitle.text = item.title
        rowAdSubTitle.text = item.subtitle
        // A colour the server writes badly keeps the layout's own background.
        runCatching { Color.parseColor(item.color) }.onSuccess { mRowAd.setBackgroundColor(it) }
        mRowAd.setOnClickListener(RowAdClickListener(this, item))
        // The row grows from 60% to the full width between its margins.
        val maxWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24f)
        // Example: on a 1080px-wide screen where 24dp is 72px, maxWidth is 1008px, so per the
        // comment above the row goes from about 605px to 1008px over 300ms.
        ValueAnimator.ofFloat(0.6f, 1f).apply {
            duration = 300
            addUpdateListener(RowAdWidthUpdateListener(this@HomeFlowViewHolder, maxWidth))
            // Started on every bind, so each rebind replays the growth from 60%.
            start()
        }
    }

    /**
     * The area shows for any non-empty list. Each of the three cells shows only if an item exists
     * at its index, so one item shows one card and hides the other two.
     */
    private fun bindFreshMan(list: List<HomeIndexModel.FreshManItem>?) {
        newGuestArea.visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
        newGuestItems.forEachIndexed { index, cell ->
            val item = list?.getOrNull(index)
            if (item == null) {
                cell.visibility = View.GONE
                return@forEachIndexed
            }
            cell.visibility = View.VISIBLE
            cell.findViewById<TextView>(R.id.component_main_flow_new_guest_item_title).text = item.title
            cell.findViewById<TextView>(R.id.component_main_flow_new_guest_item_sub_title).text = item.summary
            ImageLoader.loadImage(activity, item.icon_image ?: "", cell.findViewById(R.id.component_main_flow_new_guest_item_icon))
            ImageLoader.loadImage(activity, item.big_image ?: "", cell.findViewById(R.id.component_main_flow_new_guest_item_image))
            // A card that needs a user sends a logged-out user to the login page first.
            if (item.is_login == 1 && !UserInfoStore.isLoggedIn()) {
                // The login state is read at bind time. A user who logs in later keeps this login
                // listener until the header is bound again.
                cell.setOnClickListener(LoginClickListener(activity))
            } else {
                cell.setOnClickListener(FreshManClickListener(item, activity))
            }
        }
    }

    /**
     * Emptied and refilled on every bind. All the ads share one FlexboxLayout, and each ImageView
     * is sized by its own flexBasisPercent.
     */
    private fun bindAdFlow(list: List<HomeIndexModel.AdvertisementItem>?) {
        flexAd.removeAllViews()
        flexAd.visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
        list?.forEach { item ->
            val imageView = ImageView(activity)
            // With adjustViewBounds and a WRAP_CONTENT height, each image's height follows its
            // aspect ratio at the width flexbox gives it.
            imageView.adjustViewBounds = true
            // width is the ad's share of the row (0..1); without one the ads share it evenly.
            imageView.layoutParams = FlexboxLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // Example: widths 0.5, null and 1.5 over three ads give 0.5, 1/3 and 1/3, because
                // null, zero and values above 1 fall back to one over the list size.
                flexBasisPercent = item.width?.takeIf { it > 0f && it <= 1f } ?: (1f / list.size)
            }
            ImageLoader.loadImage(activity, item.ad_image ?: "", imageView, 0,
                R.drawable.icon_flow_ad_default, R.drawable.icon_flow_ad_default)
            // Each image gets its own listener holding its item, so a tap opens the ad under the
            // finger.
            imageView.setOnClickListener(AdvertisementClickListener(item, this))
            flexAd.addView(imageView)
        }
    }

    /**
     * The adapter is replaced even when the section is hidden, so an empty list also drops the
     * previous products.
     */
    private fun bindLike(list: List<HomeIndexModel.RecommendItem>?) {
        val visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
        recommendHeader.visibility = visibility
        recommendRecycler.visibility = visibility
        recommendRecycler.adapter = RecommendAdapter(list?.toMutableList() ?: ArrayList())
    }

    /**
     * Asks youhui/flash_sale_lists for the current slot's first products; the answer carries the
     * day's time_menu too. HomeFlashSaleSubscriber hands the block back to bindFlashSale.
     */
    private fun requestFlashSale() {
        // Returns early while the guard is set. The request from showCountDown at zero only goes
        // out if the guard was reset in the meantime.
        if (flashSaleRequested) {
            return
        }
        setFlashSaleRequested(true)
        val json = JsonObject().apply {
            // Asks for the first page of six products.
            addProperty("pageNumber", 1)
            addProperty("pageSize", 6)
        }
        ApiManager.getApiManager().sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.youhuiFlashSale,
            HomeFlashSaleSubscriber(this),
            json.toString()
        )
    }

    fun bindFlashSale(model: HomeFlashSaleModel?) {
        val timeMenu = model?.time_menu
        // An answer with no time_menu hides the block and clears countDownSlot. The next pending
        // tick then finds no slot in showCountDown and posts nothing more.
        if (model == null || timeMenu.isNullOrEmpty()) {
            flashSaleArea.visibility = View.GONE
            countDownSlot = null
            return
        }
        flashSaleArea.visibility = View.VISIBLE
        // The products are those of the ongoing slot, or of the first one when none is ongoing.
        val currentIndex = timeMenu.indexOfFirst { it.time_status == FlashSaleFragment.TimeStatus.ONGOING }
            .coerceAtLeast(0)
        // Example: statuses READY, READY, ONGOING give index 2. With no ONGOING slot, indexOfFirst
        // returns -1, which coerceAtLeast turns into 0, the first slot.
        val current = timeMenu[currentIndex]
        // Built before the titles because each slot's listeners below receive this same adapter.
        val adapter = BindFlashSaleAdapter(this, model, current)
        flashSaleDetail.adapter = adapter

        // Three slots are shown, the current one second where there is one before it.
        val first = (currentIndex - 1).coerceIn(0, (timeMenu.size - 3).coerceAtLeast(0))
        // Example for first: with five slots and currentIndex 2, first is 1, so slots 1 to 3 show
        // with the current one second. With currentIndex 4, first is capped at 5 - 3 = 2, so the
        // current slot is last. With two slots the cap is 0 and the third title hides.
        val activeColor = ContextCompat.getColor(activity, R.color.flash_sale_active)
        val textColor = ContextCompat.getColor(activity, R.color.flash_sale_text)
        for (i in 0 until 3) {
            val timeView = flashSaleTitleTimes[i]
            val statusView = flashSaleTitleStatus[i]
            // getOrNull past the end gives null, which hides that slot's container.
            val slot = timeMenu.getOrNull(first + i)
            val slotView = timeView.parent as View
            if (slot == null) {
                slotView.visibility = View.GONE
                continue
            }
            slotView.visibility = View.VISIBLE
            timeView.text = slot.time_title
            statusView.text = activity.getString(
                when (slot.time_status) {
                    FlashSaleFragment.TimeStatus.READY -> R.string.text_ready
                    FlashSaleFragment.TimeStatus.ONGOING -> R.string.text_on_going
                    else -> R.string.text_upcoming
                }
            )
            // An identity check against current, so only the slot whose products are listed is
            // highlighted.
            val color = if (slot === current) activeColor else textColor
            timeView.setTextColor(color)
            statusView.setTextColor(color)
            // Three listener instances per slot, so tapping the time, the status or the container
            // acts alike.
            timeView.setOnClickListener(FlashSaleTimeItemOpenListener(slot, this, adapter))
            statusView.setOnClickListener(FlashSaleTimeItemOpenListener(slot, this, adapter))
            slotView.setOnClickListener(FlashSaleTimeItemOpenListener(slot, this, adapter))
        }
        // Setting countDownSlot before showCountDown starts the once-a-second tick for the chosen
        // slot. Any tick already pending is removed there first.
        countDownSlot = current
        showCountDown()
    }

    /**
     * An ongoing slot counts down to its end, any other to its start; once a second while the
     * block shows. At zero the block is asked for again, since the slots have moved on.
     */
    private fun showCountDown() {
        // Clears any pending tick, so calls from bindFlashSale and from the runnable never leave
        // two ticks running.
        itemView.removeCallbacks(countDownRunnable)
        val slot = countDownSlot ?: return
        val ongoing = slot.time_status == FlashSaleFragment.TimeStatus.ONGOING
        // Stamps are in seconds, compared with the current time in seconds. Example: an ongoing
        // slot ending at 1000, checked at 990, gives remain 10. A null stamp counts as 0, so the
        // zero branch runs at once.
        val target = (if (ongoing) slot.end_time_stamp else slot.start_time_stamp) ?: 0L
        val remain = target - System.currentTimeMillis() / 1000
        // At zero the slot is dropped and no tick is posted, so the text stays blank until
        // bindFlashSale runs again with a new block.
        if (remain <= 0) {
            flashSaleTimeDown.text = ""
            countDownSlot = null
            requestFlashSale()
            return
        }
        val label = activity.getString(if (ongoing) R.string.flash_sale_end_in else R.string.ready_to_start)
        flashSaleTimeDown.text = SpannableStringBuilder().apply {
            setTimeTextSpan(label, CountdownTextHelper.formatCountdown(remain))
        }
        // The tick re-posts itself here. The chain ends only when remain reaches zero or a later
        // call finds countDownSlot null.
        itemView.postDelayed(countDownRunnable, 1000)
    }

    /**
     * The "check your like" products; a tap opens the product's detail (BaseProductViewHolder.bind).
     */
    class RecommendAdapter(list: MutableList<HomeIndexModel.RecommendItem>) :
        BaseQuickAdapter<HomeIndexModel.RecommendItem, RecommendProductViewHolder>(
            R.layout.item_home_recommend_product, list
        ) {

        /**
         * Overridden so each row is a RecommendProductViewHolder, inflated from the same layout
         * given to the super constructor.
         */
        override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): RecommendProductViewHolder {
            return RecommendProductViewHolder(parent.getItemView(R.layout.item_home_recommend_product))
        }

        override fun convert(holder: RecommendProductViewHolder, item: HomeIndexModel.RecommendItem) {
            // bind belongs to BaseProductViewHolder; the getters below are what this row type
            // supplies to it.
            holder.bind(item)
        }
    }

    /**
     * Maps this layout's views to BaseProductViewHolder's getters. The layout has no discount tag
     * text, so getDiscountTag returns null while the tag image is still supplied.
     */
    class RecommendProductViewHolder(itemView: View) : BaseProductViewHolder(itemView) {
        private val productImage: ImageView = itemView.findViewById(R.id.recyclerview_product_recommend_image)
        private val discountRatio: TextView = itemView.findViewById(R.id.recyclerview_product_recommend_discount_ratio)
        private val productName: TextView = itemView.findViewById(R.id.recyclerview_product_recommend_name)
        private val originPrice: TextView = itemView.findViewById(R.id.recyclerview_product_recommend_origin_price)
        private val returnAmount: TextView = itemView.findViewById(R.id.recyclerview_product_recommend_return_amount)
        private val couponText: TextView = itemView.findViewById(R.id.recyclerview_product_recommend_coupon)
        private val finalPrice: TextView = itemView.findViewById(R.id.recyclerview_product_recommend_final_price)
        private val saleNumber: TextView = itemView.findViewById(R.id.recyclerview_product_recommend_sale_number)
        private val discountImage: ImageView = itemView.findViewById(R.id.recyclerview_product_recommend_discount_img)

        override fun getImage() = productImage
        override fun getDiscountRatio() = discountRatio
        override fun getName() = productName
        override fun getOriginPrice() = originPrice
        override fun getReturnAmount() = returnAmount
        override fun getCouponNumber() = couponText
        override fun getFinalPrice() = finalPrice
        override fun getSaleNumber() = saleNumber
        override fun getDiscountTag(): TextView? = null
        override fun getDiscountTagImg() = discountImage
    }
}
