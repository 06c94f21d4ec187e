/*
 * Binds one MessageItem into an item_message_center row: title and content as given, the send time
 * formatted as MM-dd HH:mm, and the unread dot shown unless the item is read.
 */
package com.dalnolix.business.user.message

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalnolix.R
import java.text.SimpleDateFormat

/**
 * A message row: title, content, time; a dot while unread.
 */
class MessageAdapter : BaseQuickAdapter<MessageItem, BaseViewHolder>(R.layout.item_message_center) {

    /**
     * One formatter per adapter, built with the device's default locale and time zone.
     */
    private val dateFormat = SimpleDateFormat("MM-dd HH:mm")

    override fun convert(holder: BaseViewHolder, item: MessageItem) {
        holder.getView<TextView>(R.id.item_message_center_title).text = item.title
        holder.getView<TextView>(R.id.item_message_center_content).text = item.content
        // createtime is in seconds, so it is multiplied by 1000. A null time becomes 0, which
        // shows the epoch in local time; at UTC+8 that is 01-01 08:00.
        holder.getView<TextView>(R.id.item_message_center_time).text =
            TimeUtils.millis2String((item.createtime ?: 0) * 1000, dateFormat)
        // Only is_read == 1 hides the dot, so 0 and null both show it. INVISIBLE keeps the dot's
        // space in the layout.
        holder.getView<View>(R.id.item_message_center_unread).visibility =
            if (item.is_read == 1) View.INVISIBLE else View.VISIBLE
    }
}
