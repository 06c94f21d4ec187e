/*
 * Runs the app's main screen: a bottom tab bar whose items come from a cached or freshly requested
 * menu, and a content area where each tab's fragment is created once and then shown or hidden.
 * onCreate sets up the bar, restores or loads the tabs, adds a floating ad, queues a splash dialog
 * and registers a login receiver that clears all fragments and reloads the menu and floating ad.
 * Tab clicks go through handleMenuClick to showOrCreateFragment, which finds fragments by an
 * id-plus-type tag. pendingPath holds the current tab path and is shared by tab clicks, new
 * intents, onRestart and saved state. Network calls go through ApiManager with callback classes,
 * and ads load through AdvertisementApi.
 */
package com.dalnolix.business.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.baidu.mobstat.StatService
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cy.cy_tools.network.BaseApiDBManager
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.HttpListPackage
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.network.ParseJsonUtils
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.R
import com.dalnolix.application.DApplication
import com.dalnolix.business.main.component.BottomBarLayout
import com.dalnolix.business.main.fragment.discount.MainViewPagerFragment
import com.dalnolix.business.main.fragment.flashsale.FlashSaleFragment
import com.dalnolix.business.main.fragment.MallCenterFragment
import com.dalnolix.business.main.fragment.SpecialSaleOffFragment
import com.dalnolix.business.main.fragment.user.UserCenterFragment
import com.dalnolix.business.user.login.LoginActivity
import com.dalnolix.business.webview.WebViewFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.heytap.msp.push.HeytapPushManager
import app.main.callback.ChannelFlagCallback
import app.main.callback.FloatAdClickListener
import app.main.callback.MainCountCallback
import app.main.callback.PushStatusCallback
import app.main.callback.DialogDismissListener
import app.main.callback.UserBindCallback
import app.main.callback.UserInfoCallback
import app.main.callback.MainMenuCallback
import app.splash.SplashDialog
import app.update.UpdateManager
import app.user.login.UserInfoStore
import app.client.business.stats.EventReporter
import app.network.api.AdvertisementApi
import app.network.api.ApiManager
import app.network.api.ApiPaths
import app.jump.PageJumpUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.ArrayList

class MainActivity : CYBaseActivity() {
    /**
     * Set only by applyTabList or by restoring saved state, so code that reads it outside those
     * paths must check isInitialized first, as onSaveInstanceState does.
     */
    private lateinit var tabList: ArrayList<BottomBarLayout.MainMenuItem>
    private lateinit var bottomBar: BottomBarLayout
    /**
     * Path of the selected tab; empty means none is known yet, and then it is not written to the
     * saved state.
     */
    private var pendingPath: String = ""
    /**
     * Holds the floating ad image views; the login receiver clears it before loading a new ad, so
     * ads do not stack.
     */
    private lateinit var floatContainer: ViewGroup

    /**
     * A fragment that implements this is refreshed when its tab is clicked again while the
     * fragment already exists.
     */
    public interface RefreshListener {
        fun refresh()
    }

    private fun setupBottomMenu(){
        // Forwards each bar click, with its double-click flag, to handleMenuClick.
        bottomBar.onClickListener = { menuItem, doubleClicked ->
            handleMenuClick(menuItem, doubleClicked)
        }
    }

    private lateinit var loginBroadCastReceiver: LoginBroadCastReceiver
    private var lastBackPressTime = 0L //上次点击返回键的时间

    /**
     * lastBackPressTime starts at 0, so the first press always shows the toast. For example, a
     * press at t=10000 stores 10000; a press at 12000 gives a gap of 2000, so the activity closes;
     * a press at 14000 gives 4000, so the toast shows again.
     */
    override fun onBackPressed() {
        // 是否在三秒之内连续点击返回键，是则退出，否则不退出
        if (System.currentTimeMillis() - lastBackPressTime > 3000) {
            ToastUtils.showShort(getString(com.cy.cy_tools.R.string.press_to_exit))
            lastBackPressTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }

    // 登录广播
    inner class LoginBroadCastReceiver : BroadcastReceiver() {
        /**
         * Removes all fragments before reloading the menu, so showOrCreateFragment finds no old
         * tags and builds fresh fragments for the new login state.
         */
        override fun onReceive(context: Context, intent: Intent?) {
            // 更新主页菜单栏
            FragmentUtils.removeAll(supportFragmentManager)

            requestTabList(true)

            // 更新浮动广告
            floatContainer.removeAllViews()
            requestFloatButtonAdvertisement()
            Log.v("sendRequestForMainMenu","sendRequestForMainMenu2")
        }
    }

    private fun requestAutoJumpAdvertisement() {
        // Uses only the first ad and waits its second field in seconds before jumping; a null
        // value jumps at once. For example, second=3 waits 3000 ms.
        AdvertisementApi.loadAdvertisements("auto_jump", success = {
            val ad = it.firstOrNull() ?: return@loadAdvertisements
            GlobalScope.launch(Dispatchers.Main) {
                delay((ad.second?:0) * 1000L)
                ad.handleJump(getThisActivity())
            }
        }, error = {})
    }


    private fun requestHomeAdvertisement() {
        // A status of 1 means the home ads should show. It is reset to 0 before the request, so
        // later calls in the same process show nothing.
        val showAdDialogFlag = DApplication.instance.status
        Log.v("HomeAdvertisement","showAdDialogFlag = ${showAdDialogFlag},packageName = ${DApplication.instance.packageName}")
        if (showAdDialogFlag == 1) {
            DApplication.instance.status = 0
            // 请求广告
            AdvertisementApi.loadAdvertisements("home", success = {
                it.forEach {
                    // Each ad becomes a queued dialog factory; the lambda shows the dialog and
                    // returns it to the queue.
                    getThisActivity().addDialogQueue {
                        val dialog = FullAdDialog(getThisActivity(), it)
                        dialog.show()
                        dialog
                    }
                }
            }, error = {})
        }
    }

    // 适配渠道功能
    private fun requestChannelFeature() {
        // Once ChannelFeatureFlag is true in SPUtils, the channel request is skipped; the channel
        // name is sent as the feature property.
        val channelFeatureFlag = SPUtils.getInstance().getBoolean("ChannelFeatureFlag",false)
        if (channelFeatureFlag) {
            return
        }
        ApiManager.instance.sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.CommonPaths.channelFeature,
            ChannelFlagCallback(this),
            JsonObject().apply {
                addProperty("feature",DApplication.instance.channelName)
            }.toString()
        )
    }

    private fun requestFloatButtonAdvertisement() {
        // Width, height, left and top on the ad are fractions of the screen. With a 1080 px width,
        // width=0.2 gives 216 px and left=0.8 gives an 864 px margin; a null fraction gives 0.
        AdvertisementApi.loadAdvertisements("float_button", success = {
            val adObj = it.firstOrNull() ?: return@loadAdvertisements
            val imgView = ImageView(getThisActivity())
            imgView.scaleType = ImageView.ScaleType.FIT_CENTER
            Glide.with(getThisActivity()).applyDefaultRequestOptions(RequestOptions().fitCenter()).load(adObj.ad_image?:"").into(imgView)
            Log.v("BarUtils","NavBarHeight = ${BarUtils.getNavBarHeight()}, ActionBarHeight = ${BarUtils.getActionBarHeight()}, ${BarUtils.isNavBarVisible(getThisActivity())}, ${BarUtils.isSupportNavBar()}, getScreenHeight = ${ScreenUtils.getScreenHeight()},getAppScreenHeight = ${ScreenUtils.getAppScreenHeight()}")
            val height = if (BarUtils.isNavBarVisible(getThisActivity())) ScreenUtils.getAppScreenHeight() else ScreenUtils.getScreenHeight()
            val width = ScreenUtils.getScreenWidth()
            val params = FrameLayout.LayoutParams((width * (adObj.width ?: 0f)).toInt(),(height * (adObj.height ?: 0f)).toInt())
            params.setMargins((width * (adObj.left ?: 0f)).toInt(),(height * (adObj.top ?: 0f)).toInt(),0,0)
            imgView.layoutParams = params
            imgView.setOnClickListener(FloatAdClickListener(this,adObj))
            floatContainer.addView(imgView)
        }, error = {})
    }

    /**
     * Runs in this order: channel feature, auto-jump ad, push intent, home ads. The update check
     * starts 10 seconds later on the main thread.
     */
    fun handleFocusBusiness() {
        requestChannelFeature()
        // 广告请求
        requestAutoJumpAdvertisement()
        // 处理推送数据
        handlePushIntent()
        // 主页广告处理
        requestHomeAdvertisement()

        GlobalScope.launch(Dispatchers.Main) {
            delay(10 * 1000L)
            UpdateManager.checkUpdate(getThisActivity())
        }
    }

    private fun handlePushIntent() {
        // Expects push_data to be a JSON object with string fields type and value, which are
        // passed to PageJumpUtils.handleJump.
        intent.getStringExtra("push_data")?.let{
            val jsonObj = JsonParser.parseString(it).asJsonObject
            val type = jsonObj["type"].asString
            val value = jsonObj["value"].asString
            PageJumpUtils.handleJump(type, value, this)
        }
    }

    // 检查推送通知状态
    private fun checkPushPermission() {
        // Goes on only on Oppo or OnePlus devices, only after 30000 ms since
        // DApplication.startTime, and only when push is supported. Any Throwable from
        // isSupportPush ends the method after printing the stack trace.
        if (!RomUtils.isOppo() && !RomUtils.isOneplus()) {
            return
        }
        if (System.currentTimeMillis() - DApplication.instance.startTime < 30000) {
            return
        }
        val supportPush = try {
            HeytapPushManager.isSupportPush()
        } catch (e: Throwable) {
            e.printStackTrace()
            return
        }
        if (!supportPush) {
            return
        }
        HeytapPushManager.setPushCallback(PushStatusCallback(this))
        HeytapPushManager.getNotificationStatus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set after super.onCreate but before setContentView, so the inflated layout
        // uses it.
        setTheme(com.cy.cy_tools.R.style.AppTheme)

        StatService.start(this)

        setContentView(R.layout.activity_main)
        val decorView = window.decorView
        // Lets content draw behind the status bar, which is made transparent on the next line.
        decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        window.statusBarColor = Color.TRANSPARENT
        bottomBar = findViewById(R.id.activity_main_bottom_bar)
        floatContainer = findViewById<FrameLayout>(R.id.activity_main_float_area)

        setupBottomMenu()
        // A fresh start loads the cached menu and also requests a fresh one. After recreation,
        // pendingPath and the tab list come from the bundle and no menu request is sent on this
        // path.
        if (savedInstanceState == null) {
            // 根据本地缓存加载底部tab
            loadCachedTabList()
        } else {
            savedInstanceState.getString("save_path")?.let{
                pendingPath = it
            }
            savedInstanceState.getSerializable("save_tab_list")?.let {
                tabList = it as ArrayList<BottomBarLayout.MainMenuItem>
                bottomBar.populateItems(tabList, pendingPath)
            }
        }

        requestFloatButtonAdvertisement()

        loginBroadCastReceiver = LoginBroadCastReceiver()
        registerReceiver(loginBroadCastReceiver, IntentFilter(LoginActivity.loginAction))

        // The splash dialog is queued like the home ad dialogs, with DialogDismissListener
        // attached before it is shown.
        addDialogQueue {
            val dialog = SplashDialog(getThisActivity())
            dialog.setOnDismissListener(DialogDismissListener(this))
            dialog.show()
            dialog
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(loginBroadCastReceiver)
        EventReporter.reportQuit()
    }

    private fun loadCachedTabList() {
        // Accepts cached menu data up to 48 hours old: 48*60*60*1000 = 172,800,000 ms.
        val tabListJson =
            BaseApiDBManager.getInstance().queryMessageRaw(ApiPaths.CommonPaths.mainMenu, 48*60*60*1000L)
        // applied is null when there is no cache or the parsed response has no data; that makes
        // requestTabList show the loading dialog.
        val applied = tabListJson?.let {
            val type = TypeToken.getParameterized(
                NetResponse::class.java,
                TypeToken.getParameterized(
                    HttpListPackage::class.java,
                    BottomBarLayout.MainMenuItem::class.java
                ).type
            ).type
            val tabList = ParseJsonUtils.gson.fromJson<NetResponse<HttpListPackage<BottomBarLayout.MainMenuItem>>>(
                it,
                type
            ).data ?: return@let null
            applyTabList(tabList)
        }
        // When a cached menu was applied, the request still runs to refresh it, but with
        // showLoading false. It is true only when no cached menu was applied.
        requestTabList(applied == null)
    }

    /**
     * Needs a non-empty list, since first() picks the initially selected path; a null path becomes
     * an empty string.
     */
    fun applyTabList(hlp: HttpListPackage<BottomBarLayout.MainMenuItem>) {
        hideLoadingDialog()
        // The list must actually be an ArrayList for this cast to succeed.
        this.tabList = hlp.list as ArrayList<BottomBarLayout.MainMenuItem>
        bottomBar.populateItems(tabList, tabList.first().path ?: "")
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // A logged-out user gets a broadcast count of 0, which clears any unread badge listeners.
        if (!UserInfoStore.isLoggedIn()) {
            sendUnreadBroadcast(0)
        }

        intent?.let{
            val uri = it.data
            // 根据链接中的type切换底部页面
            uri?.getQueryParameter("type")?.let{
                pendingPath = it
                bottomBar.setupPage(pendingPath)
            }
        }
    }

    override fun onRestart() {
        super.onRestart()

        if (UserInfoStore.isLoggedIn()) {
            // && binds tighter than ||, so this reads as home, or userCenter with a non-empty
            // path. The main count is refreshed only for those tabs, and the unread request runs
            // on every restart while logged in.
            if (pendingPath == BottomBarLayout.MenuType.home ||
                pendingPath == BottomBarLayout.MenuType.userCenter && pendingPath != "") {
                requestMainCount()
            }
            requestUnreadCount()
        } else {
            sendUnreadBroadcast(0)
        }
    }

    /**
     * Any receiver of message_unread_changed gets the count in the message_count extra.
     */
    fun sendUnreadBroadcast(num: Int) {
        val intent = Intent("message_unread_changed")
        intent.putExtra("message_count", num)
        getThisActivity().sendBroadcast(intent)
    }

    private fun requestTabList(showLoading: Boolean) {
        // The loading dialog is shown only when no cached menu was applied; applyTabList (or the
        // error) hides it.
        if (showLoading) showLoadingDialog()
        val uri = ApiPaths.CommonPaths.mainMenu
        // The callback also receives showLoading.
        val callback = MainMenuCallback(this, showLoading, uri)
        ApiManager.instance.sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            uri,
            callback
        )
    }

    private fun requestMainCount() {
        ApiManager.instance.sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.messageNoReadNum,
            MainCountCallback(this)
        )
    }

    private fun requestUnreadCount() {
        // Requests the user info endpoint and hands the result to UserInfoCallback.
        ApiManager.instance.sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.UserPaths.userInfo,
            UserInfoCallback()
        )
    }

    override fun onResume() {
        super.onResume()

        // 请求账户基本信息
        if (UserInfoStore.isLoggedIn()) {
            // Runs on every resume while logged in, so the bind status is re-fetched each time the
            // screen returns.
            requestAccountInfo()
        }
    }

    private fun requestAccountInfo() {
        ApiManager.instance.sendHttpRequest(
            BaseApiManager.RequestMethod.GET,
            ApiPaths.UserPaths.userBindStatus,
            UserBindCallback(this)
        )
    }

    /**
     * Hides every fragment that is not state-saved, removing or detached, then shows or creates
     * the one for the clicked item. A page item with an unmatched path leaves all fragments
     * hidden. checkPushPermission runs after every click.
     */
    private fun handleMenuClick(menuItem: BottomBarLayout.MainMenuItem, clickedAgain: Boolean) {
        //显示当前的fragment
        supportFragmentManager.fragments.forEach {
            if (!it.isStateSaved && !it.isRemoving && !it.isDetached) {
                FragmentUtils.hide(it)
            } else {
                Log.v("MainActivityFragment","fragment = ${it}")
            }
        }
        pendingPath = menuItem.path?:""
        if (menuItem.type == BottomBarLayout.LinkType.page) {
            if (menuItem.path == BottomBarLayout.MenuType.home) {
                // 首页
                showOrCreateFragment(menuItem, clickedAgain){
                    MainViewPagerFragment()
                }

                // The home tab and the user center tab refresh the main count when the user is
                // logged in.
                if (UserInfoStore.isLoggedIn()) {
                    requestMainCount()
                }
            } else if (menuItem.path == BottomBarLayout.MenuType.flashSale) {
                // 聚划算
                showOrCreateFragment(menuItem, clickedAgain){
                    FlashSaleFragment.newInstance()
                }
            } else if (menuItem.path == BottomBarLayout.MenuType.specialSale) {
                // 甩卖专区
                showOrCreateFragment(menuItem, clickedAgain){
                    SpecialSaleOffFragment()
                }
            } else if (menuItem.path == BottomBarLayout.MenuType.mallCenter) {
                // 商城中心
                showOrCreateFragment(menuItem, clickedAgain){
                    MallCenterFragment()
                }
            } else if (menuItem.path == BottomBarLayout.MenuType.userCenter) {
                // 用户中心
                showOrCreateFragment(menuItem, clickedAgain){
                    UserCenterFragment()
                }

                if (UserInfoStore.isLoggedIn()) {
                    requestMainCount()
                }
            }
        } else if (menuItem.type == BottomBarLayout.LinkType.webview) {
            // html页面
            showOrCreateFragment(menuItem, clickedAgain){
                // Web tabs load the item's path as the URL; an empty string is passed when it is
                // null.
                WebViewFragment.newInstance(menuItem.path?:"")
            }
        }

        checkPushPermission()
    }

    private fun showOrCreateFragment(menuItem: BottomBarLayout.MainMenuItem, clickedAgain: Boolean, create: () -> Fragment){
        // The tag joins id and type, so id 3 with type page gives the tag "3page". Two items share
        // a fragment only if both match.
        val tag = "${menuItem.id}${menuItem.type}"
        val fragment = FragmentUtils.getFragments(supportFragmentManager).firstOrNull { it.tag == tag }
        // An existing fragment is shown and, on a repeat click, refreshed if it is a
        // RefreshListener. Otherwise create() builds a new fragment, which is added to
        // activity_main_content under the tag.
        fragment?.let {
            FragmentUtils.show(it)
            if (clickedAgain) {
                (it as? RefreshListener)?.refresh()
            }
        }?:let{
            val newFragment = create()
            newFragment.let {
                FragmentUtils.add(supportFragmentManager,
                    it, R.id.activity_main_content, tag
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Writes only what is known; onCreate reads back save_path and save_tab_list when the
        // activity is recreated.
        if (pendingPath.length > 0) {
            outState.putString("save_path",pendingPath)
        }

        if (::tabList.isInitialized) {
            outState.putSerializable("save_tab_list", tabList)
        }
    }

}
