/*
 * Models the home index data: lists of menu entries, banners, newcomer items, recommended products
 * and feed ads, plus a single row ad. Each model is a PostModelItem subclass whose fields are
 * nullable and default to null. AdvertisementItem also handles a tap on an ad. handleJump reports
 * the tap, then either goes to login, jumps straight to ad_url, or runs a per-platform flow. That
 * flow fetches tip text, shows a process dialog, then asks the server for the ad's target URL and
 * opens it.
 */
package com.dalnolix.business.main.fragment.flow.model

import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.PostModelItem
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.discount.detail.MallJumpAndBuyPostItem
import com.dalnolix.business.main.fragment.discount.page.model.ProductDiscountItem
import com.google.gson.JsonObject
import app.discount.product.DiscountProductManager
import app.jump.PageJumpUtils
import app.user.login.UserInfoStore
import app.usercenter.advert.AdUrlCallback
import app.client.business.stats.EventReporter
import app.network.api.ApiManager
import app.network.api.ApiPaths

/**
 * 首页数据
 */
class HomeIndexModel : PostModelItem() {
    /**
     * 菜单
     */
    var menu: List<MenuItem>? = null

    /**
     * 轮播图
     */
    var banner: List<AdvertisementItem>? = null

    /**
     * 新人专享
     */
    var freshman: List<FreshManItem>? = null

    /**
     * 推荐商品
     */
    var like: List<RecommendItem>? = null

    /**
     * 信息流广告
     */
    var ad_flow: List<AdvertisementItem>? = null

    /**
     * A single row ad object rather than a list, unlike the other sections.
     */
    var row_ad: RowAdItem? = null

    /**
     * 首页菜单
     */
    class MenuItem : PostModelItem() {
        var type: String? = null
        var id: Long? = null
        var icon: String? = null
        var need_token: Int? = null
        var title: String? = null
        var path: String? = null
    }

    class RowAdItem: PostModelItem() {
        var title: String? = null
        var subtitle: String? = null
        var color: String? = null
        var action_type: String? = null
        var action_value: String? = null
    }

    /**
     * 新人专享
     */
    class FreshManItem : PostModelItem() {
        var title: String? = null
        var icon_image: String? = null
        var big_image: String? = null
        var action_url: String? = null
        var summary: String? = null
        var action_type: String? = null
        var is_login: Int? = null
    }

    /**
     * 推荐的商品
     */
    class RecommendItem : ProductDiscountItem()

    /**
     * 广告位
     */
    class AdvertisementItem : PostModelItem() {
        var id: Long? = null
        var platform: String? = null
        var ad_image: String? = null
        var ad_remarks: String? = null
        var ad_jump_type: String? = null
        var ad_url: String? = null
        var second: Int? = null
        var top: Float? = null
        var left: Float? = null
        var width: Float? = null
        var height: Float? = null
        var is_login: Int? = null //=1是需要
        var is_url_change: Int? = null //=1是需要转链

        /**
         * Posts a JSON body holding only this ad's id to ApiPaths.adspacePlace and wraps the
         * callback in AdUrlCallback. For example, id 42 sends {"id":42}. A null id goes to Gson's
         * addProperty as null, which Gson stores as a JSON null.
         */
        private fun sendRequestForAdSpacePlace(callback: (url: String) -> Unit) {
            val urlCallback = AdUrlCallback(callback)
            val json = JsonObject().apply {
                // The label is needed because inside apply, this refers to the JsonObject.
                addProperty("id", this@AdvertisementItem.id)
            }
            ApiManager.instance.sendHttpRequest(
                BaseApiManager.RequestMethod.POST, ApiPaths.adspacePlace,
                urlCallback, json.toString()
            )
        }


        fun handleJump(activity: CYBaseActivity) {
            // The report comes before every check, so taps that end at login or match no platform
            // are still counted. A null id is reported as 0.
            EventReporter.instance.reportBannerDetail(this.id ?: 0L)
            // 是否需要登录
            if (this.is_login != null && this.is_login == 1 && !UserInfoStore.isLoggedIn()) {
                // Only is_login == 1 with no logged-in user diverts to login; null or any other
                // value falls through. The return keeps the ad target from opening as well.
                PageJumpUtils.handleJump("browser", "exampleapp://login", activity) // 登录跳转
                return
            }


            // 是否需要转链
            if (this.is_url_change == null || this.is_url_change != 1) {
                // Any is_url_change other than 1, null included, opens ad_url as given. A null
                // ad_jump_type or ad_url is passed on as an empty string.
                PageJumpUtils.handleJump(ad_jump_type ?: "", ad_url ?: "", activity)
                return
            }
            // Copying the mutable property into a local val lets the compiler smart-cast it to
            // non-null below.
            val platform = this.platform
            // A null or empty platform falls back to the same direct jump as above.
            if (platform == null || platform.isEmpty()) {
                PageJumpUtils.handleJump(ad_jump_type ?: "", ad_url ?: "", activity)
                return
            }


            // A platform value that matches none of these branches opens nothing, and the method
            // ends after the report.
            when(platform) {
                "imeituan" -> {
                    val postItem = MallJumpAndBuyPostItem().apply {
                        this.platform = "jd"
                    }
                    // Each branch follows the same order: request tips, show the dialog with the
                    // first tip, and only when the dialog's callback runs, fetch the URL and open
                    // it. The first() call expects at least one tip.
                    DiscountProductManager.requestTipTexts(postItem) { tips ->
                        PageJumpUtils.showProcessDialog(activity, 6, tips.first()) {
                            sendRequestForAdSpacePlace { url ->
                                PageJumpUtils.openUrlInBrowser(activity, url)
                            }
                        }
                    }
                }
                "taobao" -> {
                    val postItem = MallJumpAndBuyPostItem().apply {
                        this.platform = "taobao"
                    }
                    DiscountProductManager.requestTipTexts(postItem) { tips ->
                        PageJumpUtils.showProcessDialog(activity, 1, tips.first()) {
                            // Taobao URLs open through openTaobaoClient instead of the browser.
                            sendRequestForAdSpacePlace { url ->
                                PageJumpUtils.openTaobaoClient(activity, url)
                            }
                        }
                    }
                }
                "openapp.jdmobile" -> {
                    val postItem = MallJumpAndBuyPostItem().apply {
                        this.platform = "jd"
                    }
                    DiscountProductManager.requestTipTexts(postItem) { tips ->
                        PageJumpUtils.showProcessDialog(activity, 3, tips.first()) {
                            // The URL opens through openKeplerWebPage.
                            sendRequestForAdSpacePlace { url ->
                                PageJumpUtils.openKeplerWebPage(activity, url)
                            }
                        }
                    }
                }
                "pinduoduo" -> {
                    val postItem = MallJumpAndBuyPostItem().apply {
                        this.platform = "pdd"
                    }
                    DiscountProductManager.requestTipTexts(postItem) { tips ->
                        PageJumpUtils.requirePddAuth(activity) {
                            PageJumpUtils.showProcessDialog(activity, 4, tips.first()) {
                                // A "webview" jump type skips the URL request entirely and goes
                                // straight to requestCashInfo.
                                if (this.ad_jump_type == "webview") {
                                    PageJumpUtils.requestCashInfo(activity)
                                } else {
                                    sendRequestForAdSpacePlace { url ->
                                        val result = PageJumpUtils.openUrlInBrowser(activity, url)
                                        // openUrlInBrowser returns a Boolean; false triggers the
                                        // fallback below.
                                        if (!result) {
                                            // Here it is the showProcessDialog callback's
                                            // parameter, because the inner lambda names its own
                                            // parameter url.
                                            it.dismiss()
                                            PageJumpUtils.requestCashInfo(activity)
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
    }
}
