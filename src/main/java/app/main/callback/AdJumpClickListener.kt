/*
 * On click, dismisses the ad dialog and then runs its ad item's jump.
 */
package app.main.callback

import android.view.View

class AdJumpClickListener(private val target: AdBitmapTarget) : View.OnClickListener {
    override fun onClick(v: View?) {
        target.dialog.dismiss()
        target.dialog.adFlowItem.handleJump(target.dialog.activity)
    }
}
