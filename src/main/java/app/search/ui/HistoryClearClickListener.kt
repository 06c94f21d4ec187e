/*
 * Click handler that asks for confirmation before clearing search history. It builds and shows a
 * dialog whose positive button runs the clear-confirm listener and whose negative button uses the
 * shared dismiss listener.
 */
package app.search.ui

import android.app.AlertDialog
import android.view.View

import com.dalnolix.R
import com.dalnolix.business.search.SearchPlaceHolderFragment

import app.search.mall.listener.DismissDialogListener

/**
 * The fragment is public so that the confirm listener can reach it through this host and re-render
 * the history.
 */
class HistoryClearClickListener(val fragment: SearchPlaceHolderFragment) :
        View.OnClickListener {
    override fun onClick(v: View) {
        AlertDialog.Builder(fragment.thisActivity)
                .setTitle(fragment.getString(R.string.dialog_help_clear_user_data_title))
                .setMessage(fragment.getString(R.string.alert_selected_favorites_delete))
                .setPositiveButton(fragment.getString(R.string.positive),
                        HistoryClearConfirmListener(this))
                .setNegativeButton(fragment.getString(R.string.negative), DismissDialogListener)
                .create()
                .show()
    }
}
