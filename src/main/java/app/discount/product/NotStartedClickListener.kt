/*
 * Shared stateless listener that shows a short not-yet-started toast on every click.
 */
package app.discount.product

import android.view.View
import com.blankj.utilcode.util.ToastUtils

object NotStartedClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ToastUtils.showShort("尚未开抢")
    }

}
