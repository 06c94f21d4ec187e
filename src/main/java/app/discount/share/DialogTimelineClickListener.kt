package app.discount.share

import android.view.View

class DialogTimelineClickListener(val dialog: ShareSceneDialog): View.OnClickListener {
    override fun onClick(v: View?) {
        // Dismisses first, then passes scene 1 to the callback.
        dialog.dismiss()
        dialog.callBack(1)
    }
}
