/*
 * Toggles whether the description shows only product.tpwd or tpwd plus share_download_url on a
 * second line. The state is a Boolean tag under tagKey on the radio button, which must be set
 * before the first tap. Each tap flips the tag and rewrites the text.
 */
package app.discount.share

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import com.cy.cy_tools.R
import com.dalnolix.business.discount.detail.model.DiscountProductDetailItem
import com.dalnolix.business.user.platform.DiscountShareShowActivity

/*
 * 点击切换是否在淘口令后附加下载链接
 */
class TogglePwdClickListener(val textFragment: DiscountShareShowActivity.ShareDiscountTextFragment,
                             val tagKey: Int,
                             val product: DiscountProductDetailItem): View.OnClickListener {

    override fun onClick(v: View?) {
        val thisActivity = textFragment.thisActivity ?: return
        val isChecked = textFragment.radioButton.getTag(tagKey)
        // A true tag means the link is shown now, so this branch drops it and dims the button with
        // a tint.
        if (isChecked as Boolean) {
            textFragment.radioButton.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(thisActivity, R.color.white_56))
            textFragment.descView.text = product.tpwd
            textFragment.radioButton.setTag(tagKey, false)
        } else {
            textFragment.radioButton.imageTintList = null
            textFragment.descView.text = "${product.tpwd}\n${product.share_download_url}"
            textFragment.radioButton.setTag(tagKey, true)
        }
    }
}
