/*
 * Closes the error popup through the subscriber's reference, without reporting anything.
 */
package app.discount.detail.dialog

import android.view.View

class ListDismissClickListener(private val subscriber: ErrorListSubscriber) : View.OnClickListener {

    override fun onClick(v: View?) {
        subscriber.popup.dismiss()
    }
}
