package app.discount.product

import android.view.View
import com.dalnolix.business.discount.detail.DiscountProductDetailActivity

internal class ReloadClickListener constructor(private val activity: DiscountProductDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Each click sends the browse record request again.
        activity.callRequestBrowseRecord()
    }

}
