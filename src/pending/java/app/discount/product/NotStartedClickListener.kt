package app.discount.product

import android.view.View
import d.b.a.b.I

/**
 * A singleton with no state, so one instance serves every view.
 */
object NotStartedClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        I.b("尚未开抢")
    }

}
