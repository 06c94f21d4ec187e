package app.main.callback

import android.content.DialogInterface
import com.dalnolix.business.main.MainActivity

class DialogDismissListener(private val activity: MainActivity) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        // Push intent handling runs only after the dialog is dismissed.
        MainActivity.handlePushIntentFor(activity)
    }
}
