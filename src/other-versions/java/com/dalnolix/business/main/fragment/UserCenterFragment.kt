/*
 * Builds the user center screen. bindView looks up every view, wires the clicks that do not depend
 * on login, and starts the question-list load once. The lifecycle observer then, on each
 * ON_RESUME, reads the login state from UserCacheManager, fills in the avatar and nickname, and
 * rewires the order, wallet, collect, history, service and user-info clicks either to their
 * screens or to LoginActivity. It ends by calling updateAmounts, which requests the balance or
 * shows dashes. Both network loads go through BaseApiManager with listeners that write straight
 * into views set in bindView, so binding must happen before the first resume event is handled.
 */
package com.dalnolix.business.main.fragment

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.cy.cy_tools.R
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.HttpListInterface
import com.cy.cy_tools.network.PostModelItem
import com.cy.cy_tools.ui.fragment.CYBaseFragment
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.business.WebViewActivity
import com.dalnolix.business.goods.GoodsCollectActivity
import com.dalnolix.business.goods.GoodsHistoryActivity
import com.dalnolix.business.order.OrderCenterActivity
import com.dalnolix.business.promote.PromoteActivity
import com.dalnolix.business.question.QuestionActivity
import com.dalnolix.business.user.LoginActivity
import com.dalnolix.business.user.PersonDetailActivity
import com.dalnolix.business.user.UserMoneyActivity
import com.dalnolix.business.user.UserSettingActivity
import com.dalnolix.business.user.manager.UserCacheManager
import com.dalnolix.business.user.model.BalanceItem
import com.dalnolix.image.ImageManager
import com.dalnolix.network.api.ApiPath

class UserCenterFragment : CYBaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_center_layout
    }

    /**
     * This and every lateinit view below are assigned only in bindView; reading any of them
     * earlier throws.
     */
    lateinit var mToolbarComponent: ToolbarComponent

    lateinit var mUserInfoArea: View // 登录区域
    lateinit var mAvatarImage: ImageView
    lateinit var mNicknameText: TextView
    lateinit var mBalanceAmount: TextView // 余额
    /**
     * Shows the predict value from BalanceItem, or "-" when logged out.
     */
    lateinit var mPredictAmount: TextView

    lateinit var mOrderHeader: View
    lateinit var mAllOrderButton: View
    lateinit var mProcessingOrderButton: View
    lateinit var mFinishOrderButton: View

    /**
     * Opens UserMoneyActivity when logged in and LoginActivity otherwise; the choice is rewired on
     * each resume.
     */
    lateinit var mMoneyArea: View // 我的钱包模块

    lateinit var mCollect: View // 收藏
    lateinit var mHistory: View // 历史记录
    lateinit var mHelper: View // 帮助
    lateinit var mService: View // 服务

    lateinit var mQuestionHeader: View // 常见问题
    /**
     * Holds one inflated row per question; loadQuestions clears and refills it.
     */
    lateinit var mQuestionContent: ViewGroup

    override fun bindView(view: View) {
        // 初始化控件
        mToolbarComponent = ToolbarComponent(view.findViewById(R.id.fragment_user_center_toolbar) as View)
        // Applies the default toolbar setup first; the left button's icon and click are then
        // overridden below.
        mToolbarComponent.defaultToolbarConfig(getThisActivity())
        mUserInfoArea = view.findViewById(R.id.fragment_user_center_user_info_area)
        mAvatarImage = view.findViewById(R.id.fragment_user_center_avatar) as ImageView
        mNicknameText = view.findViewById(R.id.fragment_user_center_nickname) as TextView
        mMoneyArea = view.findViewById(R.id.fragment_user_center_money_area)
        mBalanceAmount = view.findViewById(R.id.fragment_user_center_balance) as TextView
        mPredictAmount = view.findViewById(R.id.fragment_user_center_predict) as TextView
        mOrderHeader = view.findViewById(R.id.fragment_user_center_order_header)
        mAllOrderButton = view.findViewById(R.id.fragment_user_center_all_order)
        mProcessingOrderButton = view.findViewById(R.id.fragment_user_center_processing_order)
        mFinishOrderButton = view.findViewById(R.id.fragment_user_center_finish_order)
        mCollect = view.findViewById(R.id.fragment_user_center_user_info_collect)
        mHistory = view.findViewById(R.id.fragment_user_center_user_info_history)
        mHelper = view.findViewById(R.id.fragment_user_center_user_info_helper)
        mService = view.findViewById(R.id.fragment_user_center_user_info_service)
        mQuestionHeader = view.findViewById(R.id.fragment_user_center_question_header)
        mQuestionContent = view.findViewById(R.id.fragment_user_center_question_content) as ViewGroup

        // 点击事件
        mToolbarComponent.mLeftButton.setImageResource(R.drawable.ic_admin_settings_24px)
        // The settings, question-header and helper clicks are set once here because they do not
        // change with login state.
        mToolbarComponent.mLeftButton.setOnClickListener {
            // 进入个人信息页面
            UserSettingActivity.start(getThisActivity())
        }
        mQuestionHeader.setOnClickListener {
            // 全部问题
            QuestionActivity.start(getThisActivity())
        }
        mHelper.setOnClickListener {
            PromoteActivity.start(getThisActivity())
        }

        // Called only from bindView, so the question list is fetched once per bind and not on
        // every resume.
        loadQuestions()
    }

    /**
     * Reacts only to ON_RESUME, so returning from LoginActivity or a logout screen refreshes the
     * login-dependent parts.
     */
    override fun getLifecycleEventObserver(): LifecycleEventObserver {
        return LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {

                // 登出或者登录控制登录模块的前端展示
                if (UserCacheManager.isLogin()) {
                    val userInfoItem = UserCacheManager.getUserInfo()
                    ImageManager.loadImage(
                        getThisActivity(),
                        userInfoItem.avatar ?: "",
                        mAvatarImage
                    )
                    mNicknameText.setText(userInfoItem.nickname)
                    mUserInfoArea.setOnClickListener {
                        // 进入个人详情页面
                        PersonDetailActivity.start(getThisActivity())
                    }
                    // The header and the three order buttons pass 0, 1, 2 and 3 to
                    // OrderCenterActivity.start, one value per entry point.
                    mOrderHeader.setOnClickListener {
                        OrderCenterActivity.start(
                            getThisActivity(),
                            0
                        )
                    }
                    mAllOrderButton.setOnClickListener {
                        OrderCenterActivity.start(
                            getThisActivity(),
                            1
                        )
                    }
                    mProcessingOrderButton.setOnClickListener {
                        OrderCenterActivity.start(
                            getThisActivity(),
                            2
                        )
                    }
                    mFinishOrderButton.setOnClickListener {
                        OrderCenterActivity.start(
                            getThisActivity(),
                            3
                        )
                    }
                    mCollect.setOnClickListener {
                        GoodsCollectActivity.start(getThisActivity())
                    }
                    mHistory.setOnClickListener {
                        GoodsHistoryActivity.start(getThisActivity())
                    }
                    // Opens the customer service page from ApiPath in the in-app WebViewActivity.
                    mService.setOnClickListener {
                        // 打开CS
                        WebViewActivity.start(
                            getThisActivity(),
                            ApiPath.getCustomerServiceUrl()
                        )
                    }
                    mMoneyArea.setOnClickListener {
                        UserMoneyActivity.start(getThisActivity())
                    }
                } else {
                    // Placeholder text and drawable replace any nickname and avatar left from a
                    // previous login.
                    mNicknameText.setText(getString(R.string.to_login))
                    mAvatarImage.setImageResource(R.drawable.ic_guilin_02)
                    // Every login-only view redirects to LoginActivity; the toolbar, question
                    // header and helper keep their bindView targets.
                    mOrderHeader.setOnClickListener {
                        // 进入登录界面
                        LoginActivity.start(getThisActivity())
                    }
                    mUserInfoArea.setOnClickListener {
                        // 进入登录界面
                        LoginActivity.start(getThisActivity())
                    }
                    mCollect.setOnClickListener {
                        // 进入登录界面
                        LoginActivity.start(getThisActivity())
                    }
                    mHistory.setOnClickListener {
                        // 进入登录界面
                        LoginActivity.start(getThisActivity())
                    }
                    mService.setOnClickListener {
                        // 进入登录界面
                        LoginActivity.start(getThisActivity())
                    }
                    mAllOrderButton.setOnClickListener {
                        // 进入登录界面
                        LoginActivity.start(getThisActivity())
                    }
                    mProcessingOrderButton.setOnClickListener {
                        // 进入登录界面
                        LoginActivity.start(getThisActivity())
                    }
                    mFinishOrderButton.setOnClickListener {
                        // 进入登录界面
                        LoginActivity.start(getThisActivity())
                    }
                    mMoneyArea.setOnClickListener {
                        // 进入登录界面
                        LoginActivity.start(getThisActivity())
                    }
                }

                // Runs in both branches, after the listeners are set.
                updateAmounts() // 刷新钱包金额
            }
        }
    }

    /**--------------------Method相关---------------------*/
    fun updateAmounts() {
        // Logged in: the amounts come from the network. Logged out: both amounts are set to "-" at
        // once.
        if (UserCacheManager.isLogin()) {
            loadBalance()
        } else {
            mBalanceAmount.setText("-")
            mPredictAmount.setText("-")
        }
    }

    // 初始化金额信息
    fun loadBalance() {
        // Only loadData is overridden here; the response's balance and predict strings go directly
        // into the two amount views.
        val listener = object : BaseApiManager.HttpDataLoadListener<BalanceItem> {

            override fun loadData(trueUrl: String?, requestMethod: BaseApiManager.RequestMethod, data: BalanceItem) {
                mBalanceAmount.setText(data.balance)
                mPredictAmount.setText(data.predict)
            }
        }
        val url = ApiPath.getUserMoneyPath()
        // Sent as POST, unlike the question list, which uses GET.
        BaseApiManager.INSTANCE.sendRequestFromPath(BaseApiManager.RequestMethod.POST, url, listener)
    }

    fun loadQuestions() {
        // Clears old rows before the request, so a repeated call adds no duplicates; the container
        // stays empty until the response arrives.
        mQuestionContent.removeAllViews()
        val listener = object : BaseApiManager.HttpDataLoadListener<QuestionCommendList> {

            override fun loadData(trueUrl: String?, requestMethod: BaseApiManager.RequestMethod, data: QuestionCommendList) {
                // A null list adds nothing; an empty list leaves the container empty.
                data.data?.let { data ->
                    for (item in data) {
                        // Each question inflates its own row; rows are not reused between loads.
                        val holder = QuestionViewHolder.create(getThisActivity(), mQuestionContent)
                        holder.getNameText().setText(item.title)
                        holder.getRootView().setOnClickListener {
                            // A null url is passed to WebViewActivity as an empty string.
                            WebViewActivity.start(getThisActivity(), item.url ?: "")
                        }
                        mQuestionContent.addView(holder.getRootView())
                    }
                }
            }
        }
        val url = ApiPath.getQuestionListPath()
        BaseApiManager.INSTANCE.sendRequestFromPath(BaseApiManager.RequestMethod.GET, url, listener)
    }


    /**---------------------内部类网络传递类---------------------*/
    class QuestionCommendList: PostModelItem(), HttpListInterface {

        /**
         * Declared as val with a null default; loadQuestions treats null as having no questions.
         */
        val data: List<QuestionCommendItem>?=null

        /**
         * Exposes data as the response's main list for HttpListInterface.
         */
        override fun getMainList(): Collection<*>? {
            return data
        }

        /**
         * Only title and url are read in this fragment; id is carried but unused here.
         */
        class QuestionCommendItem: PostModelItem() {
            var title: String?=null
            var url: String?=null
            var id: String?=null
        }
    }

    /**
     * Wraps one question row and looks up its name view once, when the holder is created.
     */
    class QuestionViewHolder(itemView: View) {
        private val rootView = itemView
        private val nameText = itemView.findViewById<TextView>(R.id.component_user_center_question_name)

        companion object {
            fun create(activity: Activity, parent: ViewGroup): QuestionViewHolder {
                // Inflates with the parent for layout params but without attaching; loadQuestions
                // adds the row itself with addView.
                val rootView = LayoutInflater.from(activity)
                    .inflate(R.layout.row_question_layout, parent, false)
                return QuestionViewHolder(rootView)
            }
        }

        fun getRootView(): View {
            return rootView
        }
        fun getNameText(): TextView {
            return nameText
        }
    }
}
