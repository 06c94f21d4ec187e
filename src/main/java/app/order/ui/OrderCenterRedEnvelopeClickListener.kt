/*
 * Shows the order center's red envelope dialog on tap. The held activity must be an
 * OrderCenterActivity for the cast to succeed.
 */
package app.order.ui

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.user.order.OrderCenterActivity

class OrderCenterRedEnvelopeClickListener(val activity : CYBaseActivity?):View.OnClickListener {
    override fun onClick(view: View?) {
        (activity as OrderCenterActivity).showRedEnvelopeDialog()
    }
}
