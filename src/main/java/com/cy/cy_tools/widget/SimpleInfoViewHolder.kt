/*
 * Read-only row of a title and a value text, inflated without being attached to the parent.
 * setIcon can add a small icon after the value text.
 */
package com.cy.cy_tools.widget

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cy.cy_tools.R
import com.blankj.utilcode.util.SizeUtils

/**
 * 文件描述 :三位一体简单展示布局。
 */
class SimpleInfoViewHolder(val itemView: View) {
    companion object {
        fun newInstance(activity: Activity, parent: ViewGroup): SimpleInfoViewHolder {
            val viewItem = LayoutInflater.from(activity).inflate(R.layout.component_stock_detail_info_item, parent, false)
            return SimpleInfoViewHolder(viewItem)
        }
    }

    val title: TextView = itemView.findViewById(R.id.component_stock_detail_info_item_title)
    val text: TextView = itemView.findViewById(R.id.component_stock_detail_info_item_text)

    fun setContent(titleText: CharSequence, content: String?) {
        title.text = titleText
        text.text = content
    }

    /**
     * 设置小图标
     */
    fun setIcon(imageId: Int) {
        val drawable = ContextCompat.getDrawable(itemView.context, imageId)
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to a 16dp
        // square; a null drawable leaves no icon.
        drawable?.setBounds(0, 0, SizeUtils.dp2px(16f), SizeUtils.dp2px(16f))

        // Puts a 4dp gap between the text and the icon, which is placed on the right side.
        text.compoundDrawablePadding = SizeUtils.dp2px(4f)
        text.setCompoundDrawables(null, null, drawable, null)
    }
}
