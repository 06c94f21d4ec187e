package app.discount.product

import android.app.Activity
import android.view.View
import app.jump.PageJumpUtils
import com.dalnolix.business.discount.detail.DiscountDetailBasicInfoViewHolder

/**
 * getActivity() must return an Activity, or the cast throws.
 */
internal class HolderClickListener constructor(private val holder: DiscountDetailBasicInfoViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        PageJumpUtils.openHelpLists(holder.getActivity() as Activity)
    }
}
