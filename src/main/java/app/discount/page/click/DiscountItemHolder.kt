/*
 * Looks up the image and name views of a discount item layout once, so callers can reuse them.
 */
package app.discount.page.click

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dalnolix.R

class DiscountItemHolder(val itemView: View) {
    val image : ImageView = itemView.findViewById(R.id.iv_image)
    val label : TextView = itemView.findViewById(R.id.tv_name)
}
