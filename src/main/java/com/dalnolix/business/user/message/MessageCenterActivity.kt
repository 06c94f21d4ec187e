package com.dalnolix.business.user.message

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.api.ApiManager
import app.network.api.ApiPaths
import app.network.api.CommonSubscriber
import com.cy.cy_tools.network.BaseApiManager
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.ui.activity.BaseTopBarActivity
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.widget.PlaceViewHolder
import com.cy.cy_tools.widget.ToolbarComponent
import com.dalnolix.R
import com.google.gson.JsonObject
import com.google.gson.internal.LinkedTreeMap
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import q.rorbin.badgeview.QBadgeView

/**
 * 消息中心: the user's messages (message/list, paged, pull to refresh). A tap on an unread one
 * marks it read (message/set_read) and sends the unread count again ("message_unread_changed"),
 * which the badges on the message buttons show; the switch on top turns the messages on or off
 * (message/setReceiveStatus). Started logged in from the message buttons of the home and user tabs.
 */
class MessageCenterActivity : BaseTopBarActivity() {

    lateinit var mRefresh: SmartRefreshLayout

    lateinit var mPlaceViewHolder: PlaceViewHolder

    // 接收消息开关
    lateinit var mReceiveSwitch: CompoundButton

    val mAdapter = MessageAdapter()

    lateinit var mListBusiness: MessageListBusiness

    override fun setLayoutResourceId(): Int = R.layout.activity_message_center

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ToolbarComponent.setStatusBarDarkText(thisActivity)
        mToolbarComponent.mLeftButton.setOnClickListener { onBackPressed() }
        mToolbarComponent.setTitle(getString(R.string.title_message_center))

        mRefresh = findViewById(R.id.activity_message_center_refresh)
        mReceiveSwitch = findViewById(R.id.activity_message_center_receive)
        mPlaceViewHolder = PlaceViewHolder.newInstance(findViewById(R.id.activity_message_center_content), this)
        mPlaceViewHolder.hideEmptyView()

        val recyclerView = findViewById<RecyclerView>(R.id.activity_message_center_list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position -> markRead(mAdapter.data[position]) }

        mListBusiness = MessageListBusiness(this)
        mListBusiness.bind()
    }

    /**
     * Shows whether messages are received, without sending it back to the server.
     */
    fun showReceiveStatus(receive: Boolean) {
        mReceiveSwitch.setOnCheckedChangeListener(null)
        mReceiveSwitch.isChecked = receive
        mReceiveSwitch.setOnCheckedChangeListener { _, checked -> setReceiveStatus(checked) }
    }

    private fun setReceiveStatus(receive: Boolean) {
        ApiManager.getInstance().sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.messageSetReceiveStatus,
            object : CommonSubscriber<Any>() {
                override fun onNext(t: NetResponse<Any>) {}

                // not saved: the switch goes back
                override fun onError(t: Throwable) {
                    super.onError(t)
                    showReceiveStatus(!receive)
                }
            },
            JsonObject().apply { addProperty("status", if (receive) 1 else 0) }.toString()
        )
    }

    /**
     * Marks an unread message read; then the row and the unread count follow.
     */
    fun markRead(item: MessageItem) {
        if (item.is_read == 1) return
        ApiManager.getInstance().sendHttpRequest(
            BaseApiManager.RequestMethod.POST,
            ApiPaths.messageSetRead,
            object : CommonSubscriber<Any>() {
                override fun onNext(t: NetResponse<Any>) {
                    item.is_read = 1
                    mAdapter.notifyDataSetChanged()
                    requestUnreadCount(thisActivity)
                }
            },
            JsonObject().apply { addProperty("id", item.id) }.toString()
        )
    }

    /**
     * 消息列表
     */
    class MessageListBusiness(val activity: MessageCenterActivity) :
        app.network.api.PagedListBusiness<MessageItem.MessageList, MessageItem>(activity, activity.mRefresh, activity.mAdapter) {

        override fun getUrlPath(): String = ApiPaths.messageList

        override fun getRequestMethod(): String = BaseApiManager.RequestMethod.POST

        override fun handleNetMessagePre(netResponse: NetResponse<MessageItem.MessageList>) {
            activity.mPlaceViewHolder.hideEmptyView()
            netResponse.data?.receive_status?.let { activity.showReceiveStatus(it == 1) }
        }

        override fun dontHaveAnyData() {
            activity.mAdapter.setNewData(null)
            activity.mPlaceViewHolder.showEmptyView(activity.getString(R.string.message_empty))
        }
    }

    companion object {
        /**
         * Binds a count badge over target, offsetDp in from its top-right corner. The badge takes
         * the target's place (and its clicks).
         */
        fun createBadge(target: View, activity: CYBaseActivity, offsetDp: Float): QBadgeView {
            return QBadgeView(activity).bindTarget(target).setGravityOffset(offsetDp, true)
        }

        /**
         * Asks the unread count (message/no_read_num, {"count"}) and tells the message buttons
         * ("message_unread_changed" with "message_count", as MainActivity does).
         */
        fun requestUnreadCount(activity: CYBaseActivity) {
            ApiManager.getInstance().sendHttpRequest(
                BaseApiManager.RequestMethod.POST,
                ApiPaths.messageNoReadNum,
                object : CommonSubscriber<Any>() {
                    override fun onNext(t: NetResponse<Any>) {
                        val count = ((t.data as LinkedTreeMap<*, *>)["count"] as Double).toInt()
                        activity.sendBroadcast(Intent("message_unread_changed").putExtra("message_count", count))
                    }
                }
            )
        }
    }
}
