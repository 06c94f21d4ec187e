package com.dalnolix.business.main.fragment.user

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.HttpListInterface
import com.cy.cy_tools.network.PostModelItem
import com.cy.cy_tools.ui.fragment.CYBaseFragment
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.R
import com.dalnolix.business.main.fragment.flow.model.HomeIndexModel
import com.dalnolix.business.splash.GuideActivity
import com.dalnolix.business.user.message.MessageCenterActivity
import com.dalnolix.business.user.model.UserInfoItem
import com.google.android.flexbox.FlexboxLayout
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import app.user.listeners.AdvertisementClickListener
import app.user.listeners.OrderCenterAllClickListener
import app.user.listeners.OrderCenterPendingClickListener
import app.user.listeners.OrderBuyStatusCallback
import app.user.listeners.UserMenuListCallback
import app.user.listeners.UserAssetsCallback
import app.user.listeners.QuestionCommendCallback
import app.user.listeners.SettingClickListener
import app.user.listeners.HelperCenterClickListener
import app.user.listeners.OrderCenterArrivedClickListener
import app.user.listeners.MessageCenterClickListener
import app.user.listeners.LoginToUseClickListener
import app.user.listeners.LoginFirstClickListener
import app.user.listeners.LoginOnlyClickListener
import app.user.listeners.SignPageClickListener
import app.user.listeners.NoOpClickListener
import app.user.listeners.CoinPageClickListener
import app.user.listeners.CashRecordPageClickListener
import app.user.listeners.RedPacketPageClickListener
import app.user.login.UserInfoStore
import app.jump.ImageLoader
import common.util.DensityUtil
import app.network.api.AdvertisementApi
import app.network.api.ApiManager
import app.network.api.ApiPaths
import q.rorbin.badgeview.QBadgeView

class UserCenterFragment : CYBaseFragment() {

    private lateinit var mAvatarImage: ImageView

    private lateinit var mNicknameText: TextView

    private lateinit var mToolbarComponent: ToolbarComponent

    private lateinit var mUserInfoArea: View

    // 消息按钮上的角标
    private lateinit var mMessageButton: QBadgeView

    private lateinit var moneyArea: View

    // 签到按钮
    private lateinit var mCheckButton: View

    // 奖励点数
    private lateinit var mCoinArea: View

    private lateinit var mCoinText: TextView

    // 余额
    private lateinit var mBalanceArea: View

    private lateinit var mBalanceAmount: TextView

    // 预估收入
    private lateinit var mPredictArea: View

    private lateinit var mPredictAmount: TextView

    // 红包
    private lateinit var mRedPackageArea: View

    private lateinit var mRedPackageAmount: TextView

    // 订单头
    private lateinit var mOrderHeader: View

    // 所有订单
    private lateinit var mAllOrderButton: View

    // 进行中
    private lateinit var mProcessingOrderButton: View

    // 已完成
    private lateinit var mFinishOrderButton: View

    // 最近的订单
    private lateinit var mRecentArea: ViewGroup

    // 最近订单的数量
    private lateinit var mRecentCount: TextView

    // 最近订单容器
    private lateinit var mRecentContainer: ViewGroup

    private lateinit var mAdBanner: Banner<HomeIndexModel.AdvertisementItem, BannerAdapter<HomeIndexModel.AdvertisementItem, RecyclerView.ViewHolder>>

    private lateinit var mFlexArea: FlexboxLayout

    // 问题列表
    private lateinit var mQuestionHeader: View

    // 问题列表容器
    private lateinit var mQuestionContent: ViewGroup

    // the views the request callbacks (app.user.listeners) fill
    val coinText: TextView get() = mCoinText
    val balanceAmount: TextView get() = mBalanceAmount
    val predictAmount: TextView get() = mPredictAmount
    val redPackageAmount: TextView get() = mRedPackageAmount
    val flexArea: FlexboxLayout get() = mFlexArea
    val questionContent: ViewGroup get() = mQuestionContent

    /**
     * 消息广播接收器
     */
    private val messageBoardCastReceiver = object : BroadcastReceiver() {
        // Sent with the "message_unread_changed" action registered in bindView; a missing
        // "message_count" extra is read as 0.
        override fun onReceive(context: Context, intent: Intent) {
            val count = intent.getIntExtra("message_count", 0)
            mMessageButton.setBadgeNumber(count)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_user_center

    override fun bindView(view: View) {
        // Every lateinit view below is assigned only inside this block, so any later access to
        // them requires the activity to have been present when bindView ran.
        getThisActivity()?.let {
            val mBar = view.findViewById<View>(R.id.fragment_user_center_toolbar)
            mToolbarComponent = ToolbarComponent(mBar)
            mToolbarComponent.defaultToolbarConfig(it)

            val userManagerButton =
                mToolbarComponent.mBar
                    .findViewById<View>(com.cy.cy_tools.R.id.component_toolbar_left_button2)
            userManagerButton.visibility = View.GONE

            // 头部用户信息
            mUserInfoArea = view.findViewById(R.id.fragment_user_center_user_info_area)
            mAvatarImage = view.findViewById(R.id.fragment_user_center_avatar)
            mNicknameText = view.findViewById(R.id.fragment_user_center_nickname)

            // 金额区域
            moneyArea = view.findViewById(R.id.fragment_user_center_money_area)
            mCheckButton = view.findViewById(R.id.fragment_user_center_check)
            mCoinArea = view.findViewById(R.id.fragment_user_center_coin_area)
            mCoinText = view.findViewById(R.id.fragment_user_center_coin)
            mBalanceArea = view.findViewById(R.id.fragment_user_center_balance_area)
            mBalanceAmount = view.findViewById(R.id.fragment_user_center_balance)
            mPredictArea = view.findViewById(R.id.fragment_user_center_predict_area)
            mPredictAmount = view.findViewById(R.id.fragment_user_center_predict)
            mRedPackageArea = view.findViewById(R.id.fragment_user_center_red_package_area)
            mRedPackageAmount = view.findViewById(R.id.fragment_user_center_red_package)

            // 订单区域
            mOrderHeader = view.findViewById(R.id.fragment_user_center_order_header)
            mAllOrderButton = view.findViewById(R.id.fragment_user_center_all_order)
            mProcessingOrderButton =
                view.findViewById(R.id.fragment_user_center_processing_order)
            mFinishOrderButton =
                view.findViewById(R.id.fragment_user_center_finish_order)
            mRecentArea = view.findViewById(R.id.fragment_user_center_recent_order_area)
            mRecentCount = view.findViewById(R.id.fragment_user_center_recent_order_count)
            mRecentContainer = view.findViewById(R.id.fragment_user_center_recent_order_container)

            // 广告位
            mAdBanner = view.findViewById(R.id.fragment_user_center_ad)

            // 菜单容器
            mFlexArea = view.findViewById(R.id.fragment_user_center_flex_business_area)

            // 问题列表
            mQuestionHeader = view.findViewById(R.id.fragment_user_center_question_header)
            mQuestionContent = view.findViewById(R.id.fragment_user_center_question_content)

            mToolbarComponent.mLeftButton.setImageResource(R.drawable.icon_setting)
            mToolbarComponent.mLeftButton.setOnClickListener(SettingClickListener(it))

            // 设置右上角消息按钮
            mToolbarComponent.mRightButton.setImageResource(R.drawable.chat_blue_small)
            mToolbarComponent.mRightButton.visibility = View.VISIBLE
            mMessageButton =
                MessageCenterActivity.createBadge(mToolbarComponent.mRightButton, it, 6f)

            // 问题列表头部的点击
            mQuestionHeader.setOnClickListener(HelperCenterClickListener(it))

            // 注册消息广播接收器
            it.registerReceiver(
                messageBoardCastReceiver,
                IntentFilter("message_unread_changed")
            )

            // 加载菜单和问题列表
            loadUserMenu()
            loadRecommendations()

            // 加载广告位
            sendRequestForAdvertisement()
        }
    }

    override fun getLifecycleEventObserver(): LifecycleEventObserver {
        return object : UserCenterFragmentObserver(this) {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // Listeners, texts and amounts are rebound on every resume, so a login or logout
                // made on another screen shows up when the user comes back here.
                if (event == Lifecycle.Event.ON_RESUME) {
                    getThisActivity()?.let {
                        // The check button gets the same listener whether or not the user is
                        // logged in.
                        mCheckButton.setOnClickListener(SignPageClickListener(it))

                        if (UserInfoStore.isLoggedIn()) {
                            // 已登录状态
                            val userInfo: UserInfoItem = UserInfoStore.userInfo
                            // A missing avatar is passed to the loader as an empty URL instead of
                            // null.
                            ImageLoader.loadImage(it, userInfo.avatar ?: "", mAvatarImage)
                            mNicknameText.text = userInfo.nickname

                            // 设置点击事件
                            mUserInfoArea.setOnClickListener(NoOpClickListener)
                            mCoinArea.setOnClickListener(CoinPageClickListener(it))
                            mBalanceArea.setOnClickListener(CashRecordPageClickListener(it))
                            mPredictArea.setOnClickListener(OrderCenterPendingClickListener(it))
                            mRedPackageArea.setOnClickListener(RedPacketPageClickListener(it))
                            mOrderHeader.setOnClickListener(OrderCenterAllClickListener(it))
                            mAllOrderButton.setOnClickListener(OrderCenterAllClickListener(it))
                            mProcessingOrderButton.setOnClickListener(OrderCenterPendingClickListener(it))
                            mFinishOrderButton.setOnClickListener(OrderCenterArrivedClickListener(it))
                            mMessageButton.setOnClickListener(
                                MessageCenterClickListener(
                                    this,
                                    it
                                )
                            )


                            //加载最近订单
                            RecentOrderHelper.refreshRecentOrder(
                                it,
                                mRecentArea,
                                mRecentCount,
                                mRecentContainer
                            )
                        } else {
                            // 未登录状态
                            mNicknameText.text = getString(R.string.click_login)
                            mAvatarImage.setImageResource(R.drawable.icon_head_default)
                            mCoinArea.setOnClickListener(LoginToUseClickListener(this, it))
                            mBalanceArea.setOnClickListener(LoginToUseClickListener(this, it))
                            mPredictArea.setOnClickListener(LoginFirstClickListener(this, it))
                            mRedPackageArea.setOnClickListener(LoginFirstClickListener(this, it))
                            mOrderHeader.setOnClickListener(LoginFirstClickListener(this, it))
                            mUserInfoArea.setOnClickListener(LoginOnlyClickListener(this, it))
                            mAllOrderButton.setOnClickListener(LoginFirstClickListener(this, it))
                            mProcessingOrderButton.setOnClickListener(LoginFirstClickListener(this, it))
                            mFinishOrderButton.setOnClickListener(LoginFirstClickListener(this, it))
                            mMessageButton.setOnClickListener(LoginFirstClickListener(this, it))

                            // 隐藏最近订单
                            mRecentArea.visibility = View.GONE
                        }

                        // 更新金额显示
                        updateAmountViews()

                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 注销广播接收器
        getThisActivity()?.unregisterReceiver(messageBoardCastReceiver)
    }

    /**
     * 更新金额显示
     */
    private fun updateAmountViews() {
        // This checks the login state again instead of taking the result from the resume handler,
        // so it always matches what UserInfoStore reports at call time.
        if (UserInfoStore.isLoggedIn()) {
            // 加载用户金额信息
            loadBalance()
            loadGuestOrders()
        } else {
            // 未登录状态显示默认值
            mCoinText.text = "-"
            mBalanceAmount.text = "-"
            mPredictAmount.text = "-"
            mRedPackageAmount.text = "-"
            // This is the same container loadGuestOrders fills, so a logged-out user sees no
            // leftover guest order content.
            requireView().findViewById<RelativeLayout>(R.id.fragment_user_center_new_guest_order)
                .removeAllViews()
        }
    }

    private fun sendRequestForAdvertisement() {
        // The banner is only made visible once the list arrives, and it is hidden if loading
        // fails.
        AdvertisementApi.loadAdvertisements("user_center", { adList ->
            getThisActivity()?.let { activity ->
                mAdBanner.visibility = View.VISIBLE
                val adapter = object : AdvertisementAdapter(activity, adList) {
                    override fun onBindView(
                        holder: RecyclerView.ViewHolder,
                        data: HomeIndexModel.AdvertisementItem,
                        position: Int,
                        size: Int
                    ) {
                        // The cast always holds, because onCreateHolder only ever creates an
                        // ImageView.
                        val imageView = holder.itemView as ImageView?
                        imageView?.let {
                            // A missing ad image becomes an empty URL; the same placeholder
                            // drawable is passed for both drawable arguments.
                            val imageUrl = data.ad_image ?: ""
                            ImageLoader.loadImage(
                                activity,
                                imageUrl,
                                it,
                                DensityUtil.dpToPx(8f),
                                R.drawable.img_placeholder_default,
                                R.drawable.img_placeholder_default
                            )
                            // 设置点击事件
                            it.setOnClickListener(AdvertisementClickListener(this, data))
                        }
                    }

                    override fun onCreateHolder(
                        parent: ViewGroup?,
                        viewType: Int
                    ): RecyclerView.ViewHolder {
                        val imageView = ImageView(activity)
                        // MarginLayoutParams is needed so the horizontal margins below can be
                        // applied.
                        imageView.layoutParams = ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        ).apply {
                            // The image fills the page, inset by 12dp on the left and right only.
                            val margin = DensityUtil.dpToPx(12f)
                            setMargins(margin, 0, margin, 0)
                        }
                        // With adjustViewBounds the image keeps its aspect ratio inside the page
                        // bounds.
                        imageView.adjustViewBounds = true
                        // GuideActivity.GuideViewHolder is reused here as a plain holder for the
                        // ImageView.
                        return GuideActivity.GuideViewHolder(imageView)
                    }
                }
                mAdBanner.setAdapter(adapter)
                mAdBanner.setIndicator(CircleIndicator(activity))
                // 指示器居中
                mAdBanner.setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                // An ARGB color: alpha 0x80 (128 of 255, about 50%) over white, for the unselected
                // dots.
                mAdBanner.setIndicatorNormalColor(0x80FFFFFF.toInt())
                // Selected and normal dots are both 6dp wide, so only color tells them apart.
                mAdBanner.setIndicatorSelectedWidth(DensityUtil.dpToPx(6f))
                mAdBanner.setIndicatorNormalWidth(DensityUtil.dpToPx(6f))
                mAdBanner.setIndicatorSelectedColor(ContextCompat.getColor(activity, com.cy.cy_tools.R.color.white_100))
                mAdBanner.start()
            }
        }, {
            // 加载失败，隐藏Banner
            mAdBanner.visibility = View.GONE
        })
    }

    /**
     * 加载新会员订单
     */
    private fun loadGuestOrders() {
        val root = requireView()
        val userCenterList =
            root.findViewById<RelativeLayout>(R.id.fragment_user_center_new_guest_order)
        // The container is emptied before the request so guest order views from an earlier resume
        // do not stay on screen.
        userCenterList.removeAllViews()

        // The callback gets the container directly so it can put its result into this layout.
        ApiManager.getInstance().sendHttpRequest(
            BaseApiManager.RequestMethod.GET,
            ApiPaths.UserPaths.freeBuyStatus,
            OrderBuyStatusCallback(this, userCenterList)
        )
    }

    /**
     * This loader and loadRecommendations both empty mQuestionContent before sending their
     * requests.
     */
    private fun loadUserMenu() {
        // 清空现有内容

        mQuestionContent.removeAllViews()
        ApiManager.getInstance().sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.CommonPaths.meMenu,
            UserMenuListCallback(this)
        )
    }


    /**
     * 加载余额信息
     */
    private fun loadBalance() {
        ApiManager.getInstance().sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.moneyInfo,
            UserAssetsCallback(this)
        )
    }

    private fun loadRecommendations() {
        // 清空现有内容

        mQuestionContent.removeAllViews()

        ApiManager.getInstance().sendHttpRequest(
            BaseApiManager.RequestMethod.GET,
            ApiPaths.questionRecommend,
            QuestionCommendCallback(this)
        )
    }

    /**
     * 问题列表ViewHolder
     */
    class QuestionViewHolder(val itemView: View) {
        val questionName: TextView = itemView.findViewById(R.id.question_name)

        companion object {
            // The view is inflated with attachToRoot false, so the caller must add itemView to the
            // parent itself.
            fun create(activity: Activity, parent: ViewGroup): QuestionViewHolder {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.view_question_item, parent, false)
                return QuestionViewHolder(view)
            }
        }
    }

    class QuestionCommendList : PostModelItem(), HttpListInterface {
        val data: List<QuestionCommendItem>? = null

        class QuestionCommendItem : PostModelItem() {
            var id: String? = null
            var title: String? = null
            var url: String? = null
        }

        /**
         * This returns null when the response carried no data list.
         */
        override fun getMainList(): Collection<*>? {
            return data
        }
    }


}
