/*
 * Click listener that opens the message center screen. The stored activity launches it, while the
 * intent's context comes from the observer's fragment activity.
 */
package app.user.listeners

import android.content.Intent
import android.view.View
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.business.main.fragment.user.UserCenterFragmentObserver
import com.dalnolix.business.user.message.MessageCenterActivity

class MessageCenterClickListener(
    val callback: UserCenterFragmentObserver,
    val activity: CYBaseActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.also {
            it.startActivity(Intent(callback.fragment.thisActivity, MessageCenterActivity::class.java))
        }
    }

}
