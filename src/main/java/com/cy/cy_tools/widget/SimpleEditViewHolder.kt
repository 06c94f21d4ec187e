/*
 * Form row made of a required-marker star, a title and a LimitNumberEditText. It is inflated
 * without being attached, so the caller must add itemView to a parent itself. setContent fills the
 * row, and setListener forwards each edit as a non-null string.
 */
package com.cy.cy_tools.widget

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cy.cy_tools.R

/**
 * 文件描述 :三位一体编辑布局。
 *
 *
 *        所有条目如果 enabled 为false，提示显示 value_nothing
 */
class SimpleEditViewHolder(val itemView : View){
    companion object{
        fun newInstance(activity: Activity, parent: ViewGroup): SimpleEditViewHolder {
            val viewHolder = LayoutInflater.from(activity).inflate(R.layout.component_stock_detail_edit_item, parent, false)
            return SimpleEditViewHolder(viewHolder)
        }
    }
    val star : TextView = itemView.findViewById(R.id.component_stock_detail_edit_item_star)
    val title : TextView = itemView.findViewById(R.id.component_stock_detail_edit_item_title)
    val edit : LimitNumberEditText = itemView.findViewById(R.id.component_stock_detail_edit_item_edit)

    fun setContent(titleText: CharSequence, content: String?, enabled: Boolean, hint: String?=null, showStar : Boolean = false){
        title.text = titleText
        star.visibility = if(showStar) View.VISIBLE else View.GONE
        // setText fires the edit's text watcher, so if setListener ran earlier, the callback also
        // receives this content.
        edit.setText(content)
        edit.isEnabled = enabled
        // A disabled field shows the value_nothing string as its hint in place of the given hint.
        if (!enabled){
            edit.setHint(R.string.value_nothing)
        }else{
            edit.setHint(hint)
        }
    }

    fun setListener(callBack: (text: String) -> Unit) {
        // Replaces the field's single callback; null or empty text arrives as "".
        edit.onTextChanged = { callBack(if(it.isNullOrEmpty()) "" else it.toString()) }
    }
}
