/*
 * These are the models of message/list. MessageItem is one message, and MessageList carries one
 * page of them together with the total and the user's receive switch.
 */
package com.dalnolix.business.user.message

import com.cy.cy_tools.network.HttpListInterface
import com.cy.cy_tools.network.PostModelItem

/**
 * 消息
 */
class MessageItem : PostModelItem() {
    var id: Long? = null
    var title: String? = null
    var content: String? = null
    // 发送时间 (秒)
    var createtime: Long? = null
    // 1 已读, 0 未读
    var is_read: Int? = null

    class MessageList : PostModelItem(), HttpListInterface {
        var total: Long? = null
        var list: List<MessageItem>? = null
        // 1 接收消息, 0 不接收
        var receive_status: Int? = null

        /**
         * The paged list takes its rows from here. A response without list gives null.
         */
        override fun getMainList(): List<MessageItem>? = list
    }
}
