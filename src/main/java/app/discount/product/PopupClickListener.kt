/*
 * On each click builds a new DetailOverPopupWindow for the detail activity and shows it as a
 * drop-down below the given image anchor.
 */
package app.discount.product

import android.view.View
import android.widget.ImageView
import app.discount.detail.dialog.DetailOverPopupWindow
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity

internal class PopupClickListener constructor(
    private val anchor: ImageView,
    private val activity: DiscountProductDetailActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        DetailOverPopupWindow(activity.thisActivity).showAsDropDown(anchor)
    }

}
