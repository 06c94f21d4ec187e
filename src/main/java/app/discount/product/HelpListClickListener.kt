/*
 * A click listener that opens the help list page, using the activity held by the detail basic-info
 * holder, on each tap.
 */
package app.discount.product

import android.view.View
import app.jump.PageJumpUtils
import com.dalnolix.business.discount.detail.DiscountDetailBasicInfoViewHolder

internal class HelpListClickListener constructor(private val holder: DiscountDetailBasicInfoViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        PageJumpUtils.openHelpLists(holder.activity)
    }
}
