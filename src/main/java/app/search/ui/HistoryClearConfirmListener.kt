/*
 * Positive-button handler for the history clear dialog: it dismisses the dialog, clears the stored
 * history through the fragment's companion, then re-renders the history so the emptied state
 * shows.
 */
package app.search.ui

import android.content.DialogInterface

import com.dalnolix.business.search.SearchPlaceHolderFragment

class HistoryClearConfirmListener(private val host: HistoryClearClickListener) :
        DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        SearchPlaceHolderFragment.clear()
        host.fragment.renderHistory()
    }

}
