/*
 * Redirects a click to the wrapped view, firing that view's own listener.
 */
package app.discount.product

import android.view.View

internal class DelegateClickListener constructor(private val view: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.performClick()
    }

}
