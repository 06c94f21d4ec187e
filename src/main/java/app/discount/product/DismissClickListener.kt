/*
 * Click listener whose only action is to dismiss the order-check dialog.
 */
package app.discount.product

import android.view.View

internal class DismissClickListener(private val dialog: CheckOrderDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
