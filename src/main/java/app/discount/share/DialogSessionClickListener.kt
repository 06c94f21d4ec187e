package app.discount.share

import android.view.View

class DialogSessionClickListener(val dialog: ShareSceneDialog): View.OnClickListener {

    override fun onClick(v: View?) {
        // Dismisses first, then passes scene 0 to the callback.
        dialog.dismiss()
        dialog.callBack(0)
    }
}
