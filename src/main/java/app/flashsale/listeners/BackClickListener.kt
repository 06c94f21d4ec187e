/*
 * Turns a click on the attached view into a Back press on the given activity.
 */
package app.flashsale.listeners

import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity

class BackClickListener(private val activity: CYBaseActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}
