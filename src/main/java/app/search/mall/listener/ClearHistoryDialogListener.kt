/*
 * Opens a confirmation dialog over the history fragment's activity. The positive button goes to
 * ClearHistoryConfirmListener, which reaches the same fragment back through this listener. The
 * negative button only dismisses.
 */
package app.search.mall.listener

import android.app.AlertDialog
import android.view.View
import com.dalnolix.R
import com.dalnolix.business.search.mall.MallSearchHistoryFragment

class ClearHistoryDialogListener(val fragment: MallSearchHistoryFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        AlertDialog.Builder(fragment.thisActivity)
            .setTitle(fragment.getString(R.string.dialog_help_clear_user_data_title))
            .setMessage(fragment.getString(R.string.alert_selected_favorites_delete))
            .setPositiveButton(fragment.getString(R.string.positive), ClearHistoryConfirmListener(this))
            .setNegativeButton(fragment.getString(R.string.negative), DismissDialogListener)
            .create()
            .show()

    }
}
