/*
 * Handles order-related push messages by showing dialogs on whatever activity is on top.
 * handleCheckOrder takes an "x=id" value and requires a logged-in user. While the top activity is
 * on the clipboard business's exclusion list, it waits and retries. Otherwise it posts the id to
 * the order-check endpoint and shows a CheckOrderDialog with the returned order. Both dialogs go
 * through addDialogQueue on a CYBaseActivity and are shown directly on any other activity.
 */
package com.dalnolix.business.push

import app.base.common.util.ActivityTracker
import com.dalnolix.business.clipboard.ClipBoardDialogBusiness
import app.discount.product.CheckOrderDialog
import app.discount.detail.dialog.MoneyArrivedDialog
import app.user.login.UserInfoStore
import app.network.api.ApiManager
import app.network.api.ApiPaths
import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.user.order.OrderListItem
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 查询订单的辅助类，根据商品id来查询某个商品
 */
object CheckOrderHelper {
    private fun sendRequestForCheckOrderDetail(id: String) {
        val subscriber = object : CommonSubscriber<OrderListItem>() {
            override fun onNext(netResponse: NetResponse<OrderListItem>) {
                // The top activity is read when the response arrives, not when the request was
                // sent. With no activity, the result is dropped.
                val topActivity = ActivityTracker.topActivity() ?: return

                val orderItem = netResponse.data
                // A response without data shows no dialog.
                if (orderItem != null) {
                    if (topActivity is CYBaseActivity) {
                        topActivity.addDialogQueue {
                            CheckOrderDialog(topActivity, orderItem).apply { show() }
                        }
                    } else {
                        CheckOrderDialog(topActivity, orderItem).apply { show() }
                    }    
                }
            }
        }

        val apiManager = ApiManager.getInstance()
        val url = ApiPaths.orderCheckOrder

        // The request body is {"id":"<id>"}.
        val jsonObject = JsonObject()
        jsonObject.addProperty("id", id)
        val json = jsonObject.toString()
        apiManager.sendHttpRequest(BaseApiManager.RequestMethod.POST, url, subscriber, json)
    }

    fun handleCheckOrder(value: String) {
        // Takes the text after the first "=": "id=123" gives "123", and "a=b=c" gives "b".
        val itemId = value.split("=")[1]
        if (!UserInfoStore.isLoggedIn()) {
            return
        }
        val topActivity = ActivityTracker.topActivity()
        // With no activity on top, no request is sent and no retry is scheduled.
        if (topActivity != null) {
            // 当前页面在排除列表中时，延迟后重试
            val isDelay = ClipBoardDialogBusiness.excludedActivityNames.any { clsName ->
                topActivity::class.java.name.contains(clsName)
            }
            if (isDelay) {
                GlobalScope.launch(Dispatchers.Main) {
                    delay(2000)
                    // Reruns the whole check, login test included, so a user who logs out during
                    // the wait gets no request.
                    handleCheckOrder(value)
                }
                return
            }
            sendRequestForCheckOrderDetail(itemId)
        }
    }

    fun handleCheckOrderMoney(value: String?, content: String?) {
        // The activity is captured before the coroutine starts, so the dialog goes to this
        // activity even if another one is on top by the time the main thread runs it.
        val topActivity = ActivityTracker.topActivity()
        GlobalScope.launch(Dispatchers.Main) {
            topActivity?.run {
                if (topActivity is CYBaseActivity) {
                    topActivity.addDialogQueue {
                        MoneyArrivedDialog(topActivity, value, content).apply { show() }
                    }
                } else {
                    MoneyArrivedDialog(topActivity, value, content).apply { show() }
                }
            }
        }
    }
}
