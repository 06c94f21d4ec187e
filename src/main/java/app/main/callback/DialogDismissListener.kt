package app.main.callback

import android.content.DialogInterface
import com.dalnolix.business.main.MainActivity

class DialogDismissListener(private val activity: MainActivity) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        // The focus work (channel feature, ads, push data, update check) runs only after the dialog is dismissed.
        activity.handleFocusBusiness()
    }
}
