/*
 * Dismisses the error popup, then reports the chosen item's id through that popup.
 */
package app.discount.detail.dialog

import android.view.View

class ItemClickListener(private val id: Int, private val subscriber: ErrorListSubscriber) : View.OnClickListener {
    override fun onClick(v: View?) {
        subscriber.popup.dismiss()
        subscriber.popup.reportError(id)
    }
}
