/*
 * Caches the views of one product row used by both the history and collect lists, looking each one
 * up once at construction so binding code reads fields instead of searching the tree.
 */
package com.dalnolix.business.user.history

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalnolix.R

class HistoryOrCollectViewHolder(
    itemView: View
) : BaseViewHolder(itemView) {

    /**
     * Every field is typed non-null, so a layout missing any of these ids makes construction fail.
     */
    val dateArea: View = itemView.findViewById(R.id.recyclerview_product_simple_style_date_area)

    val date: TextView = itemView.findViewById(R.id.recyclerview_product_simple_style_date)

    val checkBox: CheckBox = itemView.findViewById(R.id.recyclerview_product_simple_style_check_box)

    val image: ImageView = itemView.findViewById(R.id.recyclerview_product_simple_style_image)

    val discountRatio: TextView = itemView.findViewById(R.id.recyclerview_product_simple_style_discount_ratio)

    val name: TextView = itemView.findViewById(R.id.recyclerview_product_simple_style_name)

    val originPrice: TextView = itemView.findViewById(R.id.recyclerview_product_simple_style_origin_price)

    val returnAmount: TextView = itemView.findViewById(R.id.recyclerview_product_simple_style_return_amount)

    val time: TextView = itemView.findViewById(R.id.recyclerview_product_simple_style_time)

    val coupon: TextView = itemView.findViewById(R.id.recyclerview_product_simple_style_coupon)

    val finalPrice: TextView = itemView.findViewById(R.id.recyclerview_product_simple_style_final_price)
}
